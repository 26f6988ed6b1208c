/*
 * Tests of the about screen, the technical-support and business-enquiry mails, and the BMI
 * calculator. Mail actions are checked through chosen(), which takes the mail intent wrapped
 * inside the chooser that was started last. After checkActivities(true), Robolectric refuses to
 * start intents that no installed app handles, so the screens must show the "no email clients"
 * toast instead of starting anything. BMI input is typed straight into the fields, and the result
 * or toast is read after each calculate tap.
 */
package com.example.main.hypertensionactivityproject;

import static com.example.main.hypertensionactivityproject.Screens.chosen;
import static com.example.main.hypertensionactivityproject.Screens.click;
import static com.example.main.hypertensionactivityproject.Screens.idle;
import static com.example.main.hypertensionactivityproject.Screens.lastStarted;
import static com.example.main.hypertensionactivityproject.Screens.open;
import static com.example.main.hypertensionactivityproject.Screens.startedScreen;
import static com.example.main.hypertensionactivityproject.Screens.text;
import static com.example.main.hypertensionactivityproject.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.main.hypertensionactivityproject.contactus.Choose_Bussiness_support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportAndBmiTest {

    /**
     * App name that every mail subject must contain.
     */
    private static final String APP = "High BP Hypertension Diet Help";

    @Test
    public void aboutControlsOpenSiteMailAndSupport() {
        Aboutus about = open(Aboutus.class);
        click(about, R.id.website);
        assertEquals("https://www.wellnessapps.example", lastStarted().getDataString());
        click(about, R.id.mail);
        assertEquals("User Enquiry From App: " + APP, chosen().getStringExtra(Intent.EXTRA_SUBJECT));
        click(about, R.id.sendmail);
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).contains("Gender (Male/Female/Other):"));
        click(about, R.id.techsupport);
        assertEquals(TechnicianActivity.class.getName(), startedScreen());
        click(about, R.id.contact);
        assertEquals(Choose_Bussiness_support.class.getName(), startedScreen());

        // From here on, a started intent with no handler fails, as it does on a device with no
        // mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(about, R.id.mail);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        click(about, R.id.back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void technicianMailsTheProblemAndRefusesAnEmptyOne() {
        TechnicianActivity technician = open(TechnicianActivity.class);
        click(technician, R.id.send);
        assertEquals("Please describe your problem", ShadowToast.getTextOfLatestToast());
        // An empty problem must start neither a mail nor a chooser.
        assertNull(lastStarted());

        type(technician, R.id.problem, "The app closes when I open a page");
        click(technician, R.id.send);
        Intent mail = chosen();
        assertArrayEquals(new String[]{"support@wellnessapps.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Technical Support: " + APP, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The app closes when I open a page", mail.getStringExtra(Intent.EXTRA_TEXT));

        click(technician, R.id.imgback);
        assertTrue(technician.isFinishing());
    }

    @Test
    public void businessEnquiryMailsTheChosenKind() {
        Choose_Bussiness_support support = open(Choose_Bussiness_support.class);
        String[] kinds = support.getResources().getStringArray(R.array.business_support);
        ((ListView) support.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        idle();
        String subject = chosen().getStringExtra(Intent.EXTRA_SUBJECT);
        assertTrue(subject, subject.contains(kinds[1]) && subject.contains(APP));
    }

    @Test
    public void bmiClassesChangeAtTheirEdges() {
        BMI bmi = open(BMI.class);
        // A height of 100 is one metre, so the BMI equals the weight: 18.4 gives "BMI 18.4:
        // Underweight", and 25 is shown with one decimal as "25.0".
        type(bmi, R.id.height, "100");
        // Each pair sits on a class boundary, so the lower edge belongs to the higher class: 18.5
        // is Normal, 25 is Overweight and 30 is Obese.
        String[][] cases = {{"18.4", "BMI 18.4: Underweight"}, {"18.5", "BMI 18.5: Normal"},
                {"25", "BMI 25.0: Overweight"}, {"30", "BMI 30.0: Obese"}};
        for (String[] c : cases) {
            type(bmi, R.id.weight, c[0]);
            click(bmi, R.id.calculate);
            assertEquals(c[1], text(bmi, R.id.result));
        }
    }

    @Test
    public void bmiEmptyOrZeroFieldGivesNoResult() {
        BMI bmi = open(BMI.class);
        // Height is left empty, so the first tap must refuse to calculate.
        type(bmi, R.id.weight, "70");
        click(bmi, R.id.calculate);
        assertEquals("Please enter your weight and height", ShadowToast.getTextOfLatestToast());
        type(bmi, R.id.height, "0");
        // Clears the first toast, so the next assertion can only pass if the zero height shows the
        // toast again.
        ShadowToast.reset();
        click(bmi, R.id.calculate);
        assertEquals("Please enter your weight and height", ShadowToast.getTextOfLatestToast());
        // Neither refused input may write a result.
        assertEquals("", text(bmi, R.id.result));
    }
}
