/*
 * Performs the same marker-to-image rendering as the larger variant, but forces every drawable
 * name to start with "b", so markers select the small image set. LoadString replaces info with the
 * generated HTML, and refreshView draws that HTML into whichever of the EditText and TextView is
 * non-null.
 */
package com.dralelio.sharepictures.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

public class StringToSmallImageUtils {
	
    String info = "";
    EditText edit = null;
    TextView text = null;

    Context ctx = null;

    public StringToSmallImageUtils(Context ctx, String info, EditText edit, TextView text) {
            super();
            this.info = info;
            this.edit = edit;
            this.text = text;
            this.ctx = ctx;
    }

    /**
     * Parses the src written by LoadString back to an int resource id and sizes the drawable to
     * its intrinsic bounds.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {

	            	int id = Integer.parseInt(source);
	                Drawable d = ctx.getResources().getDrawable(id);
	                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	                return d;
            }
    };

    public void LoadString() {          
        String[] strs = info.split("</");
        String html = "";
        for (int n = 0; n < strs.length; n++) {
               if (strs[n].contains(">")) {
                       int index = strs[n].indexOf(">");
                       String realName = strs[n].substring(0, index);
                       // Names that start with "b" are kept, names that start with "a" have that
                       // letter replaced by "b", and any other name gets "b" in front, so "smile"
                       // becomes "bsmile".
                       if (realName.substring(0, 1).equals("a")) {
                               // Only the leading "a" is swapped: "asmile" becomes "bsmile" and
                               // "acat" becomes "bcat".
                               realName = "b" + realName.substring(1);
                       } else if (!realName.substring(0, 1).equals("b")) {
                               realName = "b" + realName;
                       }
                       int resID = ctx.getResources().getIdentifier(realName, "drawable", ctx.getPackageName());
                       html += "<img src=\"" + resID + "\"/>";
                       html += strs[n].substring(index + 1, strs[n].length());
               } else {
                       html += strs[n];
               }
        }
        // From here on info holds HTML rather than marker text, so later refreshView calls render
        // the converted form.
        info = html;
        try {
        	refreshView();
        } catch (Exception e) {
        	e.printStackTrace();
        }

    }

    public void refreshView() {
    	if(edit!= null){
			edit.setText(Html.fromHtml(info, imageGetter, null));
		}
		if(text!= null){
			text.setText(Html.fromHtml(info, imageGetter, null));
		}
    }

}
