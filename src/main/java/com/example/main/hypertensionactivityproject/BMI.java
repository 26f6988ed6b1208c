/*
 * Computes body mass index from the weight (kg) and height (cm) fields when Calculate is tapped,
 * and shows it to one decimal place with its category.
 */
package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Body mass index from weight in kilograms and height in centimetres.
 */
public class BMI extends Activity {

    EditText weight, height;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi);

        findViewById(R.id.imgback).setOnClickListener(view -> onBackPressed());

        weight = findViewById(R.id.weight);
        height = findViewById(R.id.height);
        result = findViewById(R.id.result);

        findViewById(R.id.calculate).setOnClickListener(view -> {
            double kg = number(weight);
            double cm = number(height);
            // Empty or unparsable fields read as 0, so they stop here along with zero and negative
            // values.
            if (kg <= 0 || cm <= 0) {
                Toast.makeText(BMI.this, "Please enter your weight and height", Toast.LENGTH_SHORT).show();
                return;
            }
            // Centimetres become metres, then kg / m²: 70 kg and 175 cm give 70 / 3.0625 = 22.86,
            // shown as "BMI 22.9: Normal".
            double metres = cm / 100;
            double bmi = kg / (metres * metres);
            result.setText(String.format(Locale.US, "BMI %.1f: %s", bmi, category(bmi)));
        });
    }

    /**
     * Each bound is exclusive: 18.5 is already Normal, 25 is Overweight and 30 is Obese.
     */
    static String category(double bmi) {
        if (bmi < 18.5) {
            return "Underweight";
        } else if (bmi < 25) {
            return "Normal";
        } else if (bmi < 30) {
            return "Overweight";
        }
        return "Obese";
    }

    private static double number(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
