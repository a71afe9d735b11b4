/*
 * Opens a date dialog preset to today and writes the chosen date into the host activity's
 * birthDate view as month/day/year, converted through LangHelper when the app language is Arabic.
 */
package com.group.nerva.Mattajir.Account;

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
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        TextView birthDate = getActivity().findViewById(R.id.birthDate);
        // DatePicker months are zero-based, so 5 March 2001 arrives as month 2 and becomes
        // "3/5/2001". If the Arabic conversion throws, this unconverted string is kept.
        String dateStr = ""+(month+1) + "/" + day + "/" + year;
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            try {
                dateStr = LangHelper.arabicToDecimalBirthDate(dateStr);
            } catch (Exception e) {
            }
        }
        birthDate.setText(dateStr);
    }
}
