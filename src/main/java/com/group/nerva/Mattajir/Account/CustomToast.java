/*
 * Shows a short toast stretched across the top of the screen, using the custom_toast layout with
 * the given string resource as its text.
 */
package com.group.nerva.Mattajir.Account;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.group.nerva.Mattajir.R;

public class CustomToast {

	
	public void Show_Toast(Context context, View view,int message) {
		 // Inflate the custom_toast layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // If the toast_root lookup finds nothing, inflate returns the new layout itself. If the
        // view contains toast_root, the layout is attached to it and that parent is returned
        // instead.
        View layout = inflater.inflate(R.layout.custom_toast,
         view.findViewById(R.id.toast_root));

        // set a message
         TextView text = layout.findViewById(R.id.toast_error);
         text.setText(message);

         //Create Toast   
        Toast toast = new Toast(context);

        // Show the Toast across the top of the screen
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout); 		
        toast.show(); 
	}

}
