/*
 * Shows an about screen whose controls open a technician screen, a business-support chooser, a
 * website in a browser, and two prefilled support emails through a system chooser. Both ad rows
 * start hidden, and only when the "stop_add" flag in the "payment" preferences is true (true when
 * the key is absent) are the placeholder frame and the third row handed to AdMethod.ShowAds.
 * onStart reads that flag into check again, but the ad decision itself is taken once in onCreate.
 */
package com.example.main.hypertensionactivityproject;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.main.hypertensionactivityproject.contactus.Choose_Bussiness_support;

public class Aboutus extends Activity {
	String appname;

	/**
	 * Cached copy of the "stop_add" flag; its default of true means a missing key is treated the
	 * same as a stored true.
	 */
	boolean check;
	SharedPreferences pref1;
	ImageView sendmail;
	Button techsupport;
	LinearLayout linearads1 ,linearads3 ;


	FrameLayout frameLayout;

	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_us);


		TextView mail_ad = findViewById(R.id.mail);
        TextView site = findViewById(R.id.website);

		appname = getResources().getString(R.string.app_name);
		pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);
		check = pref1.getBoolean("stop_add", true);

		sendmail = findViewById(R.id.sendmail);

		techsupport = findViewById(R.id.techsupport);
		techsupport.setOnClickListener(view -> {
			Intent i = new Intent(getApplicationContext(),
					TechnicianActivity.class);
			startActivity(i);
		});

		ImageView bac_img = findViewById(R.id.back);
		bac_img.setOnClickListener(view -> onBackPressed());


		// Both rows are hidden first so nothing appears unless the flag branch below fills one;
		// linearads1 stays hidden in this activity.
		linearads1 = findViewById(R.id.linearads1);
		linearads1.setVisibility(View.GONE);

		linearads3 = findViewById(R.id.linearads3);
		linearads3.setVisibility(View.GONE);


		if (check) {

			frameLayout = findViewById(R.id.fl_adplaceholder);
			AdMethod.ShowAds(this, frameLayout, linearads3);

		}


		site.setOnClickListener(view -> {
			Uri uri = Uri.parse("https://www.wellnessapps.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		});

		mail_ad.setOnClickListener(view -> {
			// ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps, while the
			// recipient, subject and body travel as extras; the subject and body include the
			// app_name string.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[]{"support@wellnessapps.example"});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "User Enquiry From App: "
					+ appname);
			emailIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Dear support@wellnessapps.example Technical Support, I downloaded your App "
									+ appname + " and I have following query:");

			// createChooser always shows the picker; when no app can take the intent, the
			// ActivityNotFoundException is caught and a short toast replaces the crash.
			try {
				Aboutus.this.startActivity(Intent.createChooser(emailIntent,
						"Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(
						Aboutus.this,
						"There are no email clients installed.",
						Toast.LENGTH_SHORT).show();
			}
		});


		Button contact_support = findViewById(R.id.contact);
		contact_support.setOnClickListener(v -> {

			Intent email_loc = new Intent(Aboutus.this,
					Choose_Bussiness_support.class);
			startActivity(email_loc);


		});

		// Same email flow as above, but the body is a template asking for age, height, weight and
		// gender; here a missing email app is only printed to the stack trace, with no message to
		// the user.
		sendmail.setOnClickListener(view -> {
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[]{"support@wellnessapps.example"});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "User Enquiry From App: "
					+ getResources().getString(R.string.app_name));

			emailIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Dear wellnessapps.example Technical Support\nI downloaded your App "
									+ getResources().getString(R.string.app_name)
									+ " . My Details are as\n"
									+ "follows:\n\nAge:\n" + "Height:\n"
									+ "Weight:\n"
									+ "Gender (Male/Female/Other):\n\n"
									+ "I have following Query:\n\n");

			try {
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			} catch (ActivityNotFoundException e) {

				e.printStackTrace();

			}

		});


	}

	/**
	 * Runs after onCreate and on every return to this screen, so pref1 and check always hold the
	 * latest stored flag.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		pref1 = getSharedPreferences("payment", Context.MODE_PRIVATE);
		check = pref1.getBoolean("stop_add", true);
	}


}
