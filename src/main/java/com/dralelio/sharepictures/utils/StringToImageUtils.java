/*
 * Turns text with markers such as </name> into HTML img tags whose src is a drawable resource id,
 * then shows it in the given EditText and TextView. The ImageGetter turns each id back into a
 * drawable at its own size. LoadString must run first, since refreshView renders whatever info
 * holds.
 */
package com.dralelio.sharepictures.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

public class StringToImageUtils {
		
    String info = "";
    EditText edit = null;
    TextView text = null;

    Context ctx = null;

    public StringToImageUtils(Context ctx, String info, EditText edit,
			TextView text) {
		super();
		this.info = info;
		this.edit = edit;
		this.text = text;
		this.ctx = ctx;
	}

	Html.ImageGetter imageGetter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {

            	int id = Integer.parseInt(source);
                Drawable d = ctx.getResources().getDrawable(id);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
    };

    public void LoadString() {          
        // For example, "hi</smile>there" splits into "hi" and "smile>there"; the second piece
        // becomes an img tag for drawable "asmile" followed by "there".
        String[] strs = info.split("</");
        String html = "";     
        for(int n = 0;n < strs.length;n ++){
        	if(strs[n].contains(">")){
        		int index = strs[n].indexOf(">");
        		String realName = strs[n].substring(0,index);
        		if(!realName.substring(0,1).equals("a")){
        			realName = "a" + realName;
        		}
        		
        		// getIdentifier returns 0 for an unknown name. Loading id 0 then throws inside
        		// Html.fromHtml, and the catch below absorbs it, leaving the views unchanged.
        		int resID = ctx.getResources().getIdentifier(realName,"drawable", ctx.getPackageName());
    			html += "<img src=\""+resID+"\"/>";
    			html += strs[n].substring(index+1,strs[n].length());				
        	}else{
        		html += strs[n];
        	}
        }
        info = html;
        try{
        	refreshView();
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    public void refreshView(){
    	if(edit!= null){
    		edit.setText(Html.fromHtml(info, imageGetter, null));
    	}
    	if(text!= null){
    		text.setText(Html.fromHtml(info, imageGetter, null));
    	} 
    }
}
