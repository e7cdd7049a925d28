/*
 * Callback interface with one method that receives a list of image path strings.
 */
package com.evvenix.module.sns.topic.listener;

import java.util.ArrayList;

public interface ImageCountListener {
    void onDelImageCountClick(ArrayList<String> imagePaths);
}
