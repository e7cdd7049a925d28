/* Stand-in for the Umeng update class of this name (not served by any registry): the details of an available update; never filled here. */
package com.umeng.update;

public class UpdateResponse {
}
