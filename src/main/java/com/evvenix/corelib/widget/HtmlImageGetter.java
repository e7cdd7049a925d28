/*
 * Supplies images for HTML conversion. getDrawable answers every request with one fixed drawable
 * from the app resources and ignores the source and size. DrawableLoadTask is a separate
 * asynchronous path. Its doInBackground fetches a URL over HTTP and decodes it, using bounds taken
 * from the width and height strings. Its onPostExecute then installs the result as the delegate of
 * a ForwardingDrawable and invalidates the held view so it redraws. ForwardingDrawable is the
 * hand-off point between the two threads and draws nothing until a delegate is set.
 */
package com.evvenix.corelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.evvenix.corelib.AppResources;
import com.evvenix.support.component.html.HtmlConverter;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HtmlImageGetter implements HtmlConverter.ImageGetter { 
    Context context;
    View view;

    public HtmlImageGetter(View view, Context context) {
      this.context = context;
      this.view = view;
    }

    /**
     * The source, width and height are not used. The result is cast to BitmapDrawable, so the cast
     * throws ClassCastException if the resource does not resolve to a bitmap drawable.
     */
    public Drawable getDrawable(String source, int width, int height) {
    	ForwardingDrawable drawable = new ForwardingDrawable();
    	return (BitmapDrawable) context.getResources().getDrawable(AppResources.drawable.bg_init_skill_video);
    }

    public class DrawableLoadTask extends AsyncTask<String, Void, Drawable> { 
        ForwardingDrawable wrapper;

        public DrawableLoadTask(ForwardingDrawable wrapper) {
            this.wrapper = wrapper;
        }

        /**
         * The params must hold at least three strings: URL, width and height, in that order. Fewer
         * throw ArrayIndexOutOfBoundsException on the background thread.
         */
        protected Drawable loadDrawable(String... params) {
          return createDrawable(params[0], params[1], params[2]);
        }
        
        /**
         * Runs on the UI thread through onPostExecute. A null result from a failed load leaves the
         * wrapper empty, so it keeps drawing nothing. Invalidation is needed because the wrapper's
         * drawing changes while the view itself has no other reason to redraw.
         */
        protected void setDrawable(Drawable d) {
            if (d != null) {
              wrapper.delegate = d;
              view.invalidate();
            }
          }  

        @Override
        protected Drawable doInBackground(String... params) {
            return loadDrawable(params);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            setDrawable(result);
        }
        
        /**
         * Every failure is caught and yields null: a non-numeric size, a network error, or a
         * stream that does not decode. An undecodable stream makes setBounds throw, which is also
         * caught. For example, sizes "120" and "80" give bounds (0, 0, 120, 80).
         */
        public Drawable createDrawable(String url, String w, String h) {
            try {   
                int width = Integer.parseInt(w);   
                int height = Integer.parseInt(h);
                Drawable drawable = Drawable.createFromStream(openStream(url), "src");
                drawable.setBounds(0, 0, 0 + width, 0 + height);   
                return drawable;
            } catch (Exception e) {   
                return null;
            } 
          }

        /**
         * A new DefaultHttpClient is built for each call. The returned stream is the raw response
         * body, which the caller decodes.
         */
        private InputStream openStream(String url) throws MalformedURLException, IOException {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);
            HttpResponse response = httpclient.execute(httpget);
            return   response.getEntity().getContent();
        }
      } 

      public class ForwardingDrawable extends BitmapDrawable {
    	  
        /**
         * Only DrawableLoadTask.setDrawable assigns this field, so draw is a no-op until a load
         * succeeds.
         */
        protected Drawable delegate;

        public void draw(Canvas canvas) {
          if (delegate != null) {
        	  delegate.draw(canvas);  
          }
        }
      }
}
