/*
 * Robolectric tests for the help and support form, run against the local backend from
 * TestSupport.serve. The helpers open the screen and settle its pending work, fill text fields,
 * pick a subject from the dropdown list, and submit while returning the latest toast. Tests cover
 * where the subject list comes from, prefilling from the logged-in user and the order extras, the
 * validation messages, the ticket the backend stores, and the terms and FAQ links.
 */
package com.jaltanex.sherlynchopra.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

import static com.jaltanex.sherlynchopra.activity.HomeScreenTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpSupportActivityTest {

    static HelpSupportActivity open(Intent intent) {
        HelpSupportActivity help = Robolectric.buildActivity(HelpSupportActivity.class, intent).setup().get();
        // Lets the subject request and other launch work finish before the caller reads the form.
        TestSupport.settle();
        return help;
    }

    static String text(HelpSupportActivity help, int id) {
        return ((TextView) help.findViewById(id)).getText().toString();
    }

    static void type(HelpSupportActivity help, int id, String text) {
        ((EditText) help.findViewById(id)).setText(text);
    }

    /**
     * Opens the list through the subject field, then clicks the item using a freshly built item
     * view, with the position passed as both position and id. The settle runs whatever the choice
     * triggers.
     */
    static void choose(HelpSupportActivity help, int position) {
        ListView list = help.findViewById(R.id.list_subject);
        help.findViewById(R.id.tv_subject).performClick();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestSupport.settle();
    }

    static void offline() {
        // A null active network is how ConnectivityManager reports being offline, and it stays
        // that way for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Returns the latest toast, which can come from an earlier action if this submit raised none;
     * outcomes shown in dialogs are read with dialogMessage instead.
     */
    static String submit(HelpSupportActivity help) {
        help.findViewById(R.id.tv_submit).performClick();
        TestSupport.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void subjectsComeFromTheServerAndATransactionAsksForItsId() {
        TestSupport.serve();
        HelpSupportActivity help = open(HelpSupportActivity.makeIntent());
        ListView list = help.findViewById(R.id.list_subject);
        // The server offers three subjects, the third being "Greetings". Choosing item 1,
        // "Transaction", reveals the transaction id field, and choosing item 2 hides it again.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Greetings", list.getAdapter().getItem(2));

        choose(help, 1);
        assertEquals("Transaction", text(help, R.id.tv_subject));
        assertEquals(View.VISIBLE, help.findViewById(R.id.et_txnId).getVisibility());
        choose(help, 2);
        assertEquals(View.GONE, help.findViewById(R.id.et_txnId).getVisibility());
    }

    @Test
    public void withoutTheServerOrOfflineTheBuiltInSubjectsAreOffered() {
        TestSupport.serve();
        // With the backend stopped, the list falls back to two built-in subjects, starting with
        // "General". The finally restarts the backend, so the offline case that follows is tested
        // on its own.
        Backend.stop();
        try {
            ListView list = open(HelpSupportActivity.makeIntent()).findViewById(R.id.list_subject);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("General", list.getAdapter().getItem(0));
        } finally {
            TestSupport.serve();
        }
        offline();
        assertEquals(2, ((ListView) open(HelpSupportActivity.makeIntent()).findViewById(R.id.list_subject)).getAdapter().getCount());
    }

    @Test
    public void aLoggedInUserIsPrefilledAndAnOrderIdPresetsATransaction() throws Exception {
        TestSupport.serve();
        TestSupport.login("token-jonas");
        // The order id presets the Transaction subject, and the vendor order id fills the
        // transaction field. The logged-in user's email field is not focusable.
        HelpSupportActivity help = open(new Intent(RuntimeEnvironment.getApplication(), HelpSupportActivity.class)
                .putExtra("ORDER_ID", "ord-1").putExtra("VENDOR_ORDER_ID", "ven-9"));
        assertEquals("Jonas Pike", text(help, R.id.et_name));
        assertEquals("jonas.pike@example.com", text(help, R.id.et_email));
        assertFalse(help.findViewById(R.id.et_email).isFocusable());
        assertEquals("Transaction", text(help, R.id.tv_subject));
        assertEquals("ven-9", text(help, R.id.et_txnId));
    }

    @Test
    public void submitSendsTheTicketAndResetsTheForm() throws Exception {
        Backend backend = TestSupport.serve();
        TestSupport.login("token-jonas");
        HelpSupportActivity help = open(new Intent(RuntimeEnvironment.getApplication(), HelpSupportActivity.class).putExtra("ORDER_ID", "ord-1"));
        type(help, R.id.et_description, "My coins did not arrive");
        // Only the description is typed; name, email, subject and order id come from the login and
        // the extra.
        submit(help);

        // The first stored ticket has a lower-case capture type and carries the order id. The
        // reply dialog quotes ticket number 1001, and the form resets afterwards, hiding the
        // transaction field.
        Map<String, String> ticket = backend.tickets().get(0);
        assertEquals("transaction", ticket.get("capture_type"));
        assertEquals("Jonas Pike", ticket.get("name"));
        assertEquals("ord-1", ticket.get("order_id"));
        assertEquals("My coins did not arrive", ticket.get("description"));
        assertEquals("Thank you! Your query has been submitted. Ticket number: 1001", dialogMessage());
        assertEquals("Select Subject", text(help, R.id.tv_subject));
        assertEquals("", text(help, R.id.et_description));
        assertEquals(View.GONE, help.findViewById(R.id.et_txnId).getVisibility());

        type(help, R.id.et_description, "And a question");
        // The reset leaves no subject selected, so a second submit is refused until one is chosen
        // again. A general ticket then has no order id and gets the next number, 1002.
        assertEquals("Subject field must not be empty!", submit(help));
        choose(help, 0);
        submit(help);
        assertEquals("general", backend.tickets().get(1).get("capture_type"));
        assertEquals(null, backend.tickets().get(1).get("order_id"));
        assertTrue(dialogMessage().endsWith("1002"));
    }

    @Test
    public void submitNamesEveryFieldThatIsMissing() {
        TestSupport.serve();
        HelpSupportActivity help = open(HelpSupportActivity.makeIntent());
        // The message joins the names of the failing fields. An empty form reports subject,
        // description and email; once the email is typed, the name takes its place.
        assertEquals("Subject description email is not valid!", submit(help));

        type(help, R.id.et_email, "ann@example.com");
        assertEquals("Subject description name field must not be empty!", submit(help));

        type(help, R.id.et_name, "Ann");
        type(help, R.id.et_email, "ann@");
        type(help, R.id.et_description, "Hello");
        choose(help, 0);
        // With everything filled except a malformed email, only the email is reported. A
        // Transaction subject without an id gives its own message.
        assertEquals("email is not valid!", submit(help));

        type(help, R.id.et_email, "ann@example.com");
        choose(help, 1);
        assertEquals("Transaction Id field is empty", submit(help));
    }

    @Test
    public void aCompleteFormNeedsTheNetworkAndALogin() {
        Backend backend = TestSupport.serve();
        HelpSupportActivity help = open(HelpSupportActivity.makeIntent());
        type(help, R.id.et_name, "Ann");
        type(help, R.id.et_email, "ann@example.com");
        type(help, R.id.et_description, "Hello");
        choose(help, 0);

        // A valid form without a login gets the login prompt. Offline, the network message appears
        // instead, and no ticket ever reaches the backend.
        submit(help);
        assertEquals("Please login to continue.", dialogMessage());

        offline();
        assertEquals("Please check your Internet Connection", submit(help));
        assertEquals(0, backend.tickets().size());
    }

    @Test
    public void termsAndFaqLinksOpenTheirPages() {
        TestSupport.serve();
        HelpSupportActivity help = open(HelpSupportActivity.makeIntent());
        assertEquals("http://www.help-portal.example/terms-conditions.html", follow(help, R.id.tvPrivacyPolicy));
        assertEquals("http://www.help-portal.example/faqs.html", follow(help, R.id.tvFAQ));
    }

    /**
     * Clicks the first clickable span in the view's text and returns the data URI of the intent
     * that click started. The text must be Spanned, or the cast fails.
     */
    static String follow(HelpSupportActivity help, int id) {
        TextView link = help.findViewById(id);
        Spanned text = (Spanned) link.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        return TestSupport.nextStarted().getDataString();
    }
}
