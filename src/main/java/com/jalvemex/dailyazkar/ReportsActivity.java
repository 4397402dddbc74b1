/*
 * Lets the user choose a report range and opens ReportViewActivity with six int extras:
 * start_date, start_month, start_year, end_date, end_month and end_year, with 1-based months. The
 * range can come from five sources: a picked year, the current month to date, the current year to
 * date, a picked month of a picked year, or a custom start and end date. Picker dialogs write
 * their results into fields and EditTexts. The report handlers read those fields, check them,
 * launch the report and reset them to zero, so the next report needs fresh picks.
 */
package com.jalvemex.dailyazkar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class ReportsActivity extends AppCompatActivity {

    EditText startDateInput;
    EditText endDateInput;
    EditText yearInput;
    EditText monthInput;
    EditText monthYearInput;

    /**
     * year1, month1 and day1 hold the start date set by dateSelectStart, and year2, month2 and
     * day2 hold the end date set by dateSelectEnd. Months are stored 1-based, and 0 means the date
     * has not been picked.
     */
    int year1,year2,month1,month2,day1,day2;
    /**
     * monthMonth is 1 to 12 as chosen in getMonthButton, or 0 when none is chosen. monthYear is
     * set by getYearButton and is 0 when unset.
     */
    int monthMonth;
    int monthYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        getSupportActionBar().setTitle("Generate Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_gradient));

        startDateInput = findViewById(R.id.inDate1);
        endDateInput = findViewById(R.id.inDate2);
        yearInput = findViewById(R.id.yearIn);
        monthInput = findViewById(R.id.in_month);
        monthYearInput = findViewById(R.id.in_year);
        monthYear =0;


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId()==android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the year text that showNumberPicker fills in and sends 1 January through 31 December
     * of that year. Empty text shows a toast instead.
     */
    public void getYearlyreport(View view) {
        String year  = yearInput.getText().toString();
        if(year!=null && !("".equals(year))) {
            int y = Integer.parseInt(year);
            Intent intent = new Intent(ReportsActivity.this,ReportViewActivity.class);
            intent.putExtra("start_date",1);
            intent.putExtra("start_month",1);
            intent.putExtra("start_year",y);
            intent.putExtra("end_date",31);
            intent.putExtra("end_month",12);
            intent.putExtra("end_year",y);
            startActivity(intent);
            // Clearing the field means the next yearly report needs a new pick.
            yearInput.setText("");
        }
        else {
            Toast.makeText(ReportsActivity.this, "Please select a year first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a year picker ranging from 0 to 10000, starting at the current year, with wrapping
     * turned off. Button1 copies the value into yearInput and button2 just dismisses the dialog.
     * Nothing is launched here; getYearlyreport reads the text later.
     */
    public void showNumberPicker(View view) {

        final Dialog dialog = new Dialog(ReportsActivity.this);
        dialog.setTitle(getString(R.string.select_year));
        dialog.setContentView(R.layout.dialog2);
        Button b1 = dialog.findViewById(R.id.button1);
        Button b2 = dialog.findViewById(R.id.button2);
        final NumberPicker numberPicker = dialog.findViewById(R.id.numberPicker1);
        numberPicker.setMaxValue(10000);
        numberPicker.setMinValue(0);
        numberPicker.setValue(Calendar.getInstance().get(Calendar.YEAR));
        numberPicker.setWrapSelectorWheel(false);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = numberPicker.getValue();
                yearInput.setText(String.valueOf(year));
                dialog.dismiss();


            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }


    public void getMonthButton(View view) {

        // Slot 0 is left null so that indices 1 to 12 line up with month numbers. The loop below
        // then shifts the names into the 0-based months array that the dialog needs.
        String[] monthsList = new String[13];

        //we will only need the first 12 months
        System.out.println("bbb clicked");
        monthsList[0]=null;
        monthsList[1]= getString(R.string.month1);
        monthsList[2]= getString(R.string.month2);
        monthsList[3]= getString(R.string.month3);
        monthsList[4]= getString(R.string.month4);
        monthsList[5]= getString(R.string.month5);
        monthsList[6]= getString(R.string.month6);
        monthsList[7]= getString(R.string.month7);
        monthsList[8]= getString(R.string.month8);
        monthsList[9]= getString(R.string.month9);
        monthsList[10]= getString(R.string.month10);
        monthsList[11]= getString(R.string.month11);
        monthsList[12]= getString(R.string.month12);

        System.out.println("bbb first");
        final String[] months = new String[12];
        for (int i = 1; i<13; i++) {
            months[i-1] = monthsList[i];
        }

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ReportsActivity.this);
        mBuilder.setTitle(getString(R.string.pick_a_month));

        mBuilder.setItems(months, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                monthInput.setText(months[which]);
                // The dialog's which index is 0-based, so adding 1 stores the month number. For
                // example, tapping the third item (which = 2) sets monthMonth to 3.
                monthMonth = which+1;
            }
        });
        mBuilder.show();




    }

    /**
     * Uses the same picker dialog as showNumberPicker, but it also stores the value in monthYear.
     * That matters because detailedMonthlyReport checks the field, not the text.
     */
    public void getYearButton(View view) {

        final Dialog dialog = new Dialog(ReportsActivity.this);
        dialog.setTitle("Select a year");
        dialog.setContentView(R.layout.dialog2);
        Button b1 = dialog.findViewById(R.id.button1);
        Button b2 = dialog.findViewById(R.id.button2);
        final NumberPicker numberPicker = dialog.findViewById(R.id.numberPicker1);
        numberPicker.setMaxValue(10000);
        numberPicker.setMinValue(0);
        numberPicker.setValue(Calendar.getInstance().get(Calendar.YEAR));
        numberPicker.setWrapSelectorWheel(false);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = numberPicker.getValue();
                monthYearInput.setText(String.valueOf(year));
                monthYear = year;
                dialog.dismiss();


            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();


    }

    /**
     * Sends the 1st of the current month through today. Calendar.MONTH is 0-based, hence the +1.
     * For example, on 14 May this gives 1/5 to 14/5.
     */
    public void currentMonthSummary(View view) {

        Calendar calendar = Calendar.getInstance();
        Intent intent = new Intent(ReportsActivity.this,ReportViewActivity.class);
        intent.putExtra("start_date",1);
        intent.putExtra("start_month",calendar.get(Calendar.MONTH)+1);
        intent.putExtra("start_year",calendar.get(Calendar.YEAR));
        intent.putExtra("end_date",calendar.get(Calendar.DATE));
        intent.putExtra("end_month",calendar.get(Calendar.MONTH)+1);
        intent.putExtra("end_year",calendar.get(Calendar.YEAR));
        startActivity(intent);


    }

    /**
     * Sends 1 January of the current year through today.
     */
    public void currentYearSummary(View view) {
        Calendar calendar = Calendar.getInstance();
        Intent intent = new Intent(ReportsActivity.this,ReportViewActivity.class);
        intent.putExtra("start_date",1);
        intent.putExtra("start_month",1);
        intent.putExtra("start_year",calendar.get(Calendar.YEAR));
        intent.putExtra("end_date",calendar.get(Calendar.DATE));
        intent.putExtra("end_month",calendar.get(Calendar.MONTH)+1);
        intent.putExtra("end_year",calendar.get(Calendar.YEAR));
        startActivity(intent);
    }

    public void detailedMonthlyReport(View view) {
        // Both picks must be nonzero, so a year of 0 chosen in the picker counts as no year.
        if(monthMonth!=0 && monthYear!=0) {
            // last day of the selected month
            Calendar calendar = Calendar.getInstance();
            // Day 1 is set explicitly so that getActualMaximum measures the selected month rather
            // than a rolled-over one, and the month argument is 0-based, hence the -1. For
            // example, February 2024 gives an end date of 29.
            calendar.set(monthYear, monthMonth-1, 1);
            Intent intent = new Intent(ReportsActivity.this,ReportViewActivity.class);
            intent.putExtra("start_date",1);
            intent.putExtra("start_month",monthMonth);
            intent.putExtra("start_year",monthYear);
            intent.putExtra("end_date",calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            intent.putExtra("end_month",monthMonth);
            intent.putExtra("end_year",monthYear);
            startActivity(intent);
            monthInput.setText("");
            monthYearInput.setText("");
            // Resetting the fields makes the next monthly report require new picks.
            monthMonth = 0;
            monthYear = 0;
        }
        else {
            Toast.makeText(ReportsActivity.this, "Please select both month and year first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares the year first, then the month, then the day. Equal dates pass, which gives a
     * one-day report. For example, a start of 10/3/2024 and an end of 9/3/2024 have the same year
     * and month, and day1 > day2, so the range is rejected.
     */
    public void giveRecord(View view) {

        boolean valid = true;
        if (year1 > year2) {
            valid = false;
        }
        else if(year2 > year1) {
            valid = true;
        }
        else {
            if(month1 > month2) {
                valid = false;
            }
            else if(month2 > month1) {
                valid = true;
            }
            else {
                if(day1 > day2) {
                    valid = false;
                }
            }
        }
        // Only the day fields are checked to see whether a date was picked, since onDateSet always
        // stores a day of at least 1.
        if(day1!=0 && day2!=0) {
            if(valid) {
                Intent intent = new Intent(ReportsActivity.this,ReportViewActivity.class);
                intent.putExtra("start_date",day1);
                intent.putExtra("start_month",month1);
                intent.putExtra("start_year",year1);
                intent.putExtra("end_date",day2);
                intent.putExtra("end_month",month2);
                intent.putExtra("end_year",year2);
                startActivity(intent);
                // After launching, all six parts and both text fields are cleared, so both dates
                // must be picked again.
                year1=0;
                year2=0;
                month1=0;
                month2=0;
                day1=0;
                day2=0;
                startDateInput.setText("");
                endDateInput.setText("");
            }
            else {
                Toast.makeText(ReportsActivity.this, "The second date must be greater than the first one", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(ReportsActivity.this, "Please select a date first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog opens on today. onDateSet receives a 0-based month, stores it plus one in month1,
     * and shows the date as d/m/yyyy.
     */
    public void dateSelectStart(View view) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                day1 = dayOfMonth;
                month1 = monthOfYear+1;
                year1 = year;
                startDateInput.setText(day1+"/"+month1+"/"+year1);

            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Mirrors dateSelectStart, but it fills day2, month2, year2 and endDateInput.
     */
    public void dateSelectEnd(View view) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                day2 = dayOfMonth;
                month2 = monthOfYear+1;
                year2 = year;
                endDateInput.setText(day2+"/"+month2+"/"+year2);

            }
        }, year, month, day);
        datePickerDialog.show();
    }


}
