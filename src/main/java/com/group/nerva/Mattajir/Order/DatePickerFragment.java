package com.group.nerva.Mattajir.Order;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        // Calendar.getInstance uses the device's default time zone and locale, which sets the
        // picker's starting day.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Show the chosen date as month/day/year in the order date field
        TextView textView= getActivity().findViewById(R.id.orderDate);
        String lang=LangHelper.getLangShortName(getContext());
        // DatePicker months run from 0, so January (0) is written as 1; the text is month/day/year
        // with no zero padding.
        String date=(month+1)+"/"+day+"/"+year;

        if (lang.equals("ar")){
            try {
                // Only done for the "ar" language; if the conversion throws, the unconverted
                // month/day/year text is shown instead.
                date = LangHelper.arabicToDecimalBirthDate(date);
            }
            catch (Exception e){
            }
        }
       textView.setText(date);
    }
}
