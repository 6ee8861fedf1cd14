/*
 * Shows a terms-of-use agreement as styled HTML inside a scrolling view and lets the user move
 * forward only after scrolling to the end of it. onCreate inflates the layout, initComponents
 * binds the views and fills the text from eulaText(), and onClickEvents then attaches listeners
 * that read those same fields, so the two setup calls must run in that order. A scroll-changed
 * listener turns the accept button on and recolors it once the bottom of the content is in view,
 * and accepting forwards this screen's intent extras to AssignPasswordActivity. Declining asks for
 * confirmation in a dialog and, if confirmed, opens StartActivity in a fresh task that replaces
 * the whole back stack. The back key does nothing on this screen, so only the two buttons lead on
 * from it.
 */
package dorlaren.android.android_ec30plus_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

/**
 * Extends the framework Activity, so the dialog is a plain android.app.AlertDialog and the button
 * tint goes through androidx ViewCompat. The four view fields and ctx are package-private and hold
 * usable values only after initComponents has run. Each listener attached later reads these fields
 * at the moment it fires, not at the moment it is created, so their values at click or scroll time
 * are what count.
 */
public class EulaActivity extends Activity {

    /**
     * This class turns acceptButton on only from the scroll listener and never turns it back off.
     * declineButton is never disabled here, so the user can open the confirmation dialog at any
     * point, whether or not they have read to the end.
     */
    Button acceptButton, declineButton;
    /**
     * Only its height, its scroll offset, its first child and its tree observer are used, all in
     * the scroll check at the end of onClickEvents. That check relies on the scrollable content
     * being its first child, and a ScrollView accepts exactly one direct child.
     */
    ScrollView eulaScrollView;
    /**
     * The field has the same name as the private method eulaText(). Java keeps the two apart
     * because the method is always written with parentheses, as on the setText line in
     * initComponents, where eulaText refers to the field and eulaText() to the method.
     */
    TextView eulaText;
    /**
     * Holds this activity so the anonymous listener classes can pass a Context. Inside those
     * classes, this refers to the listener object and not to the activity. The field is assigned
     * first in initComponents and must be set before any button or dialog listener fires, because
     * the Intent and the AlertDialog.Builder both take it.
     */
    Context ctx;

    //init activity to prepare for display
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call has to come first. The framework throws SuperNotCalledException if
        // an Activity's onCreate override returns without calling through to it.
        super.onCreate(savedInstanceState);
        // The view hierarchy has to exist before any findViewById call. If this line came later,
        // every lookup in initComponents would return null, and the first method call on one of
        // those fields would throw a NullPointerException.
        setContentView(R.layout.activity_eula);

        // Binding happens before listener setup because onClickEvents calls methods on
        // acceptButton, declineButton and eulaScrollView right away. If these two calls were
        // swapped, those calls would hit null fields and onCreate would throw a
        // NullPointerException.
        initComponents();
        // Once this returns, the screen is driven only by its listeners. Scrolling enables accept,
        // accept moves on with the extras, and decline asks before leaving. No other method in
        // this class changes any field or view state afterwards.
        onClickEvents();
    }

    //init variables here
    private void initComponents(){

        // ctx is assigned before anything else so that each listener created later has a Context
        // to use. It is this activity itself, not the application context, which matters for the
        // dialog: AlertDialog needs an activity-backed Context to get a window to draw in.
        ctx = this;
        // findViewById returns null when an id is not found in the inflated activity_eula layout,
        // so these ids must match the layout. A mismatch does not fail here. It fails later, as a
        // NullPointerException when onClickEvents or the scroll listener first uses the field.
        acceptButton = findViewById(R.id.acceptButton);
        // Only looked up here and given no settings. Its whole behaviour is the confirmation
        // dialog attached in onClickEvents.
        declineButton = findViewById(R.id.declineButton);
        // The scroll check reads this view's height and scroll offset and measures its first
        // child, and the same view's tree observer is where the scroll listener is registered.
        eulaScrollView = findViewById(R.id.eulaScrollView);
        // Filled once, on the next line. This class never changes its text again.
        eulaText = findViewById(R.id.eulaText);
        // eulaText() builds the markup, and Html.fromHtml parses it into a Spanned whose bold,
        // italic, underline, link and color spans the TextView draws. FROM_HTML_MODE_COMPACT
        // separates block elements such as each p with a single line break instead of a blank
        // line, which keeps the many paragraph and br runs in the terms from turning into wide
        // gaps. This two-argument overload of fromHtml exists only from API level 24, so the app's
        // minimum SDK must be at least 24 for this line to run.
        eulaText.setText(Html.fromHtml(eulaText(), Html.FROM_HTML_MODE_COMPACT));

    }

    //switch on accept button and program button events here
    void onClickEvents(){

        // Clicks reach this listener only while the button is enabled. The only setEnabled call in
        // this class is the scroll listener's setEnabled(true), so whatever starting state the
        // layout gives the button, this class never takes the enabled state away once it has been
        // set.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            // Inside this anonymous class, this is the View.OnClickListener, which is why the
            // Intent takes ctx as its Context. Calls such as getIntent, startActivity and
            // overridePendingTransition still reach the enclosing activity's methods, because the
            // anonymous class can call the outer instance's methods directly.
            @Override
            public void onClick(View v) {
                //send to assign password screen, passing along the extras this screen received
                Intent intent = new Intent(ctx, AssignPasswordActivity.class);
                // getIntent() returns the intent that started this screen, and putExtras copies
                // each key-value pair of its extras Bundle into the new intent. Whatever earlier
                // screens handed to this one therefore reaches AssignPasswordActivity under the
                // same keys. Only the extras are carried over. The incoming intent's action, data
                // and flags are not forwarded.
                intent.putExtras(getIntent().getExtras());
                // This activity is not finished, so it stays on the back stack beneath
                // AssignPasswordActivity. Pressing back there returns to this screen, where the
                // accept button was enabled before the click and nothing since has disabled it.
                startActivity(intent);
                // overridePendingTransition has to follow startActivity directly to apply to that
                // transition. The first resource animates the incoming screen and the second
                // animates this one as it leaves, so swapping the two arguments swaps which screen
                // gets which slide.
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
            }
        });

        // Building and showing a dialog is all this listener does. Nothing about the app's state
        // changes until the user picks one of the dialog's two buttons, so tapping decline and
        // then cancelling leaves the screen exactly as it was.
        declineButton.setOnClickListener(new View.OnClickListener() {
            // A new AlertDialog is built on every click. Each one is independent of the others and
            // is let go once it is dismissed.
            @Override
            public void onClick(View v) {

                // create() returns the dialog at once, and the title, message and buttons are then
                // set on the dialog itself rather than on the builder. The dialog builds its
                // button row the first time it is shown, so both setButton calls have to come
                // before the show() call at the end of this listener. ctx is the activity, which
                // gives the dialog the window it attaches to.
                AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                // The title and message are literal strings set directly on the dialog. Changing
                // the wording means editing them here, because no string resource is involved.
                alertDialog.setTitle("EULA");
                // The positive button carries out what this message describes by clearing the
                // task. That finishes every activity in it, this one included, and their in-memory
                // state is discarded along with them.
                alertDialog.setMessage("You will be redirected to the home screen.  By confirming, all entered EC-AGS+ information shall be erased.");

                // BUTTON_POSITIVE is the confirming choice. An AlertDialog holds at most one
                // button in each slot, so a second setButton call with the same constant would
                // replace this button rather than add another.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Redirect to Home",
                        new DialogInterface.OnClickListener() {
                            // Runs only when the user confirms. The which argument here is always
                            // BUTTON_POSITIVE and is not read, because this listener is attached
                            // only to that slot.
                            public void onClick(DialogInterface dialog, int which) {
                                // An intent with no extras: StartActivity gets none of the data
                                // this screen received, and it starts a new task in place of the
                                // existing stack.
                                Intent intent = new Intent(ctx, StartActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
                                // FLAG_ACTIVITY_NEW_TASK. With both set, every activity in the
                                // task that StartActivity will join is finished before
                                // StartActivity becomes that task's root. addFlags ORs the value
                                // into the intent's existing flags, and the bitwise OR here sets
                                // both flags in one call.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                // The cleared task takes this screen and whatever lies beneath it
                                // off the back stack.
                                startActivity(intent);
                                // Placed straight after startActivity so the slide animations
                                // apply to this transition. The same two resources are used in the
                                // same order as on the accept path, so both ways off this screen
                                // animate alike.
                                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
                                // startActivity only queues the new activity and returns, so this
                                // line still runs on this activity. Closing the dialog here means
                                // it is no longer showing when the cleared task destroys this
                                // activity.
                                dialog.dismiss();
                            }
                        });

                // BUTTON_NEGATIVE is the way out of the dialog that changes nothing.
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            // Leaves the screen as it was. The scroll position and the accept
                            // button's state are not touched, and the user can tap decline again
                            // later to get a fresh dialog.
                            public void onClick(DialogInterface dialog, int which) {
                                // Closing the dialog is all this handler does. Dialog.dismiss
                                // returns without effect if the dialog is already closed, so a
                                // second dismiss does no harm.
                                dialog.dismiss();
                            }
                        });

                // show() comes last, after both buttons are set, because the dialog builds its
                // button row when it is first shown. It returns at once, and the user's choice
                // arrives later through the two DialogInterface listeners, so no code after this
                // line waits on the answer.
                alertDialog.show();

            }
        });

        //if the scroller has determined that we have reached the bottom of the scroll view, make the accept button
        //usable
        eulaScrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    // ViewTreeObserver reports a scroll change for any view in this window's view
                    // tree, not only eulaScrollView. That is why the check reads the scroll view's
                    // own geometry each time instead of assuming which view moved. The listener is
                    // added once, during onCreate, and this class never removes it, so it runs on
                    // every scroll for as long as the view tree lives.
                    @Override
                    public void onScrollChanged() {
                        // The first child holds all of the scrollable content. Its getBottom() is
                        // measured in the scroll view's own coordinates, from the top of the
                        // content, so it stays the same as the user scrolls. Only the scroll
                        // offset read on the next line changes.
                        View view = eulaScrollView.getChildAt(0);

                        // diff is how many pixels of content still lie below the visible bottom
                        // edge. In content coordinates, the visible bottom edge sits at the scroll
                        // view's height plus how far it has scrolled. For example, with a content
                        // bottom of 3000, a scroll view height of 1200 and a scrollY of 1500, diff
                        // is 3000 − 2700 = 300 pixels still hidden. Scrolling on to a scrollY of
                        // 1800 gives 3000 − 3000 = 0.
                        int diff = (view.getBottom() - (eulaScrollView.getHeight() + eulaScrollView.getScrollY()));

                        // The test is diff ≤ 0 rather than == 0 because the furthest reachable
                        // scroll need not land exactly on zero. A scroll view's range counts its
                        // own top and bottom padding, so with bottom padding p and no margins on
                        // the child, full scroll leaves diff at −p, which an equality test would
                        // never match. A negative diff is treated the same as zero.
                        if (diff <= 0) {
                            // Enabling works one way only. No branch turns the button back off, so
                            // scrolling back up after reaching the end leaves accept usable. Each
                            // further scroll event at the bottom repeats these three calls with
                            // the same values, which changes nothing on screen.
                            acceptButton.setEnabled(true);
                            // ViewCompat.setBackgroundTintList tints the button background through
                            // the androidx compatibility layer rather than calling the View method
                            // directly. ColorStateList.valueOf wraps a single color for every
                            // state, so from here on the tint no longer differs between pressed,
                            // focused or disabled states. Color.parseColor accepts the #RRGGBB
                            // form used here and throws IllegalArgumentException on a malformed
                            // string, which would surface on the first scroll to the bottom.
                            ViewCompat.setBackgroundTintList(acceptButton, ColorStateList.valueOf(Color.parseColor("#fe0202")));
                            // The text color is changed along with the tint so that the button's
                            // enabled look is complete. As with the tint and the enabled flag,
                            // nothing in this class restores the earlier colors.
                            acceptButton.setTextColor(Color.WHITE);
                        }
                    }
                });

    }

    //back event disabled
    @Override
    public void onBackPressed() {

    }

    //get EULA text here
    private String eulaText(){
        // Returns the terms as HTML markup for Html.fromHtml in initComponents. Any edit must stay
        // valid markup: a literal ampersand must be written as &amp;, entities such as &nbsp; are
        // decoded by the parser, and tags the parser does not support are dropped. The string is
        // rebuilt on every call and is only used once, in onCreate.
        return "<body lang=\"en-US\" link=\"#0055cc\" vlink=\"#800000\" dir=\"ltr\"><p align=\"center\"><p align=\"center\"><i><b>Connected Solutions</b></i><b> Terms and Conditions of\n" +
                "Use</b>\n" +
                "</p>\n" +
                "<p><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "<p>Last updated: October 22, 2020</p>\n" +
                "<p align=\"justify\"><a name=\"_GoBack\"></a>Thank you for your interest\n" +
                "in using the Connected Solutions services operated by [Northwind Inc.]\n" +
                "(“<b>Northwind</b>”). These Terms and Conditions of Use (“<b>T&amp;Cs</b>”)\n" +
                "govern your use of the connected solutions portal (the “<b>Portal</b>”)\n" +
                "and the related Services. \n" +
                "</p>\n" +
                "<p align=\"justify\">PLEASE CAREFULLY READ THESE T&amp;CS, INCLUDING\n" +
                "THE AGREEMENT TO ARBITRATE. BY ACTIVATING OR OTHERWISE USING THE\n" +
                "PORTAL, AND THE RELATED SERVICES PROVIDED BY NORTHWIND VIA THE PORTAL,\n" +
                "YOU AGREE TO BE BOUND CONTRACTUALLY BY THESE T&amp;CS. IF YOU DO NOT\n" +
                "AGREE WITH THESE T&amp;CS, YOU ARE NOT PERMITTED TO ACTIVATE OR\n" +
                "OTHERWISE USE THE PORTAL OR THE RELATED SERVICES.</p>\n" +
                "<p align=\"justify\">The parties to these T&amp;Cs are Northwind Inc. and\n" +
                "“<b>you</b>” (<i>i.e.</i>, the person or legal entity activating\n" +
                "or otherwise using the Portal or the related Services). All\n" +
                "references to “<b>Northwind</b>”, “<b>us”</b>, “<b>we</b>”,\n" +
                "or “<b>our”</b> shall mean Northwind Inc., and any of its\n" +
                "subsidiaries or Affiliates. All references to “<b>you</b>”,\n" +
                "“<b>your</b>”, or “<b>User</b>” shall be construed to mean\n" +
                "you and all of your employees and agents who you allow to be users of\n" +
                "the Portal or the related Services. If you are using the Portal or\n" +
                "the related Services on behalf of an organization, you are agreeing\n" +
                "to these T&amp;Cs on behalf of your organization and representing\n" +
                "that you are authorized to do so. If you have any questions about\n" +
                "this process and you obtained the product through your local Northwind\n" +
                "Distributor or Dealer, please contact your local Northwind Distributor\n" +
                "or Dealer. If not, contact us at <font color=\"#0055cc\"><span style=\"text-decoration: none\"><a href=\"mailto:support@northwind.example\">support@northwind.example</a></span></font>\n" +
                ".</p>\n" +
                "<p align=\"justify\">These T&amp;Cs govern your access to the Portal\n" +
                "and the related Services and include, and incorporate by reference,\n" +
                "the Privacy Policy available at\n" +
                "<a href=\"https://portal.northwind.example/privacy\"><font color=\"#0000ff\"><span style=\"letter-spacing: -0.3pt\"><u>https://portal.northwind.example/privacy</u></span></font></a>\n" +
                "(the “<b>Privacy Policy</b>”). These T&amp;Cs constitute the\n" +
                "entire agreement between you and Northwind with respect to, and\n" +
                "supersede any previous oral or written communications or documents\n" +
                "(including, if you are obtaining an update, or any agreement that may\n" +
                "have been included with an earlier version of Connected Solutions or\n" +
                "related software), concerning the subject matter of these T&amp;Cs.\n" +
                "In no event will any additional or inconsistent term in any purchase\n" +
                "order or similar document submitted by you modify these T&amp;Cs.\n" +
                "These T&amp;Cs apply to all visitors, Users, and others who access or\n" +
                "use the Portal or the related Services.<b> </b>\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>1.  Definitions</b>. The following defined\n" +
                "\tterms are used in these T&amp;Cs:</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t\t<p align=\"justify\">a.  “<b>Affiliate</b>” means an entity that\n" +
                "\t\tdirectly or indirectly owns or controls, is directly or indirectly\n" +
                "\t\towned or controlled by or is directly or indirectly under common\n" +
                "\t\townership or control with another entity. As used herein, “control”\n" +
                "\t\tmeans the power to direct the management or affairs of an entity,\n" +
                "\t\tand “ownership” means the beneficial ownership of more than 50%\n" +
                "\t\tof the voting equity securities or other equivalent voting\n" +
                "\t\tinterests of an entity.</p>\n" +
                "\t\t<p align=\"justify\">b.  “<b>Billing Period</b>” means the\n" +
                "\t\tbilling period (e.g., monthly, quarterly, annually) set forth on\n" +
                "\t\tthe Portal or in writing through the relevant Services, provided\n" +
                "\t\tthat if there is no billing period indicated, the billing period\n" +
                "\t\tshall be monthly. \n" +
                "\t\t</p>\n" +
                "\t\t<p align=\"justify\">c.  “<b>Customer Data</b>” means,\n" +
                "\t\tcollectively, Telematics Data and User Generated Content. Customer\n" +
                "\t\tData excludes any data that has been anonymized or aggregated with\n" +
                "\t\tdata about other users in such a way that neither you nor any other\n" +
                "\t\tuser is identified.</p>\n" +
                "\t\t<p align=\"justify\">d.  “<b>Equipment</b>” means ports,\n" +
                "\t\tadaptors, modules, dongles, cellular transmitters, and other\n" +
                "\t\tequipment necessary for you to acquire and/or install or have\n" +
                "\t\tinstalled in the Vehicle(s) in order to receive the Telematics\n" +
                "\t\tService.</p>\n" +
                "\t\t<p align=\"justify\">e.  “<b>Initial Term</b>” means the initial\n" +
                "\t\tterm for the Services as set forth on the Portal or in writing\n" +
                "\t\tthrough the related Services or, if not specified, one month.</p>\n" +
                "\t\t<p align=\"justify\">f.  “<b>Parties</b>” mean, collectively,\n" +
                "\t\tNorthwind and you.</p>\n" +
                "\t\t<p align=\"justify\">g.  “<b>Services</b>” mean, individually and\n" +
                "\t\tcollectively: access to and use of the Portal, and any other\n" +
                "\t\tservices offered to you on the Portal including, without\n" +
                "\t\tlimitation, Northwind’ proprietary software-as-a-service in support\n" +
                "\t\tof Telematics Service that you must purchase separately from a TSP.</p>\n" +
                "\t\t<p align=\"justify\">h.  “<b>Telematics Data</b>” means the data\n" +
                "\t\telements collected through the Equipment on a Vehicle, together\n" +
                "\t\twith limited information that may be collected about the Vehicle.\n" +
                "\t\tTelematics Data includes, but is not limited to, Vehicle\n" +
                "\t\tdescription, geolocation, VIN, generator pump data, filter data,\n" +
                "\t\tfault codes, serial numbers, performance data, service levels,\n" +
                "\t\ttechnical, diagnostic, GPS location, travel information and other\n" +
                "\t\tinformation regarding equipment that you are monitoring that is\n" +
                "\t\tprovided by or on behalf of the TSP to us. \n" +
                "\t\t</p>\n" +
                "\t\t<p align=\"justify\">i.  “<b>Telematics Service</b>” means the\n" +
                "\t\tremote monitoring of Vehicle performance data via the Equipment and\n" +
                "\t\twireless data telecommunication service. \n" +
                "\t\t</p>\n" +
                "\t\t<p align=\"justify\">j.  “<b>Term</b>” means the period during\n" +
                "\t\twhich we agree to provide the Services to you as set forth on the\n" +
                "\t\tPortal or in writing through the related Services, unless we\n" +
                "\t\tterminate your use of the Portal or the related Services earlier in\n" +
                "\t\taccordance with these T&amp;Cs.</p>\n" +
                "\t\t<p align=\"justify\">k.  “<b>TSP</b>” means a third-party\n" +
                "\t\tprovider of Telematics Service that has agreed to transmit your\n" +
                "\t\tTelematics Data to us in order for us to provide the Services.</p>\n" +
                "\t\t<p align=\"justify\">l.  “<b>User Generated Content</b>” means\n" +
                "\t\tall data and information submitted to the Services via the Portal\n" +
                "\t\tby Users. User Generated Content excludes any Telematics Data.</p>\n" +
                "\t\t<p align=\"justify\">m.  “<b>Vehicle</b>” means the vehicle(s) or\n" +
                "\t\tother equipment, as described on the Portal or through the relevant\n" +
                "\t\tServices, for which you receive Telematics Service. \n" +
                "\t\t</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 1in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>2.  Changes to T&amp;Cs</b>. We reserve the\n" +
                "\tright to modify or replace these T&amp;Cs, including the agreement\n" +
                "\tto arbitrate, from time to time in our sole discretion. All changes\n" +
                "\tto these T&amp;Cs will be effective immediately and incorporated\n" +
                "\tinto this Agreement. Your continued use of the Portal or the related\n" +
                "\tServices following a change in these T&amp;Cs represents your\n" +
                "\tconsent to the new T&amp;Cs to the fullest extent permitted by law.\n" +
                "\tWe will provide appropriate notice of any changes in these T&amp;Cs\n" +
                "\tbut also encourage you to periodically review them.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>3.  Eligibility and Conditions</b>.<b> </b>You\n" +
                "\tare eligible to purchase, use or access the Portal or the related\n" +
                "\tServices only if you: (a) are at least 18 years old (if you are an\n" +
                "\tindividual), (b) purchase and correctly install or have installed\n" +
                "\tthe Equipment in good working order in the Vehicle(s) for which you\n" +
                "\tdesire Services, (c) enter into and maintain a separate agreement\n" +
                "\t(with separate fees and charges) with a TSP for Telematics Service\n" +
                "\tincluding, without limitation, cellular data communication services,\n" +
                "\tfor the Equipment, (d) have Internet service and an Internet email\n" +
                "\taddress, (e) register the Equipment and create your User account\n" +
                "\t(“<b>Account</b>”) on the Portal, and (f) consent to these T&amp;Cs\n" +
                "\tas provided herein. <font color=\"#000000\">You shall be the end user\n" +
                "\tof any purchases made through the Portal or the related Services and\n" +
                "\tshall not resell or re-subscribe them or allow them to be used by a\n" +
                "\tthird party. Northwind and you agree that the Portal and the related\n" +
                "\tServices will not be used or made available in any country in\n" +
                "\tviolation of the law or U.S. policy. Accordingly, you recognize that\n" +
                "\tPortal and the related Services may not be purchased or used in\n" +
                "\tcountries that have been placed under an embargo or are sanctioned\n" +
                "\tby the U.S. government. As a result, no Services, including but not\n" +
                "\tlimited to military transactions, under this Agreement shall involve\n" +
                "\ttransactions with Cuba, Iran, Myanmar, North Korea, The Republic of\n" +
                "\tSouth Sudan (South Sudan), The Republic of Sudan (Sudan), or Syria.\n" +
                "\tIf you contemplate a transaction that would result directly or\n" +
                "\tindirectly in the Services ending up in one of these sanctioned\n" +
                "\tcountries, you agree to immediately notify Northwind to determine if\n" +
                "\tthe transaction complies with applicable export control laws.</font></p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>4.  Term, Suspension and Termination</b>.\n" +
                "\tThese T&amp;Cs shall be effective beginning on the date that the TSP\n" +
                "\tfirst transmits Telematics Data from the Equipment to us and it\n" +
                "\tshall continue thereafter for the Initial Term, unless earlier\n" +
                "\tterminated as described below. <b>Following the Initial Term, these\n" +
                "\tT&amp;Cs shall automatically renew on a Billing Period-by-Billing\n" +
                "\tPeriod basis thereafter (each a “Renewal Term”) under the same\n" +
                "\tterms and conditions, unless either you or Northwind notifies the\n" +
                "\tother in writing of its intention not to renew these T&amp;Cs.</b>\n" +
                "\tNotwithstanding the foregoing, after the end of the Initial Term, we\n" +
                "\tmay increase your monthly fees for the Services upon prior written\n" +
                "\tnotice to you, but in the event of an increase you shall have the\n" +
                "\tright to terminate the Services and these T&amp;Cs immediately by\n" +
                "\tproviding us notice of termination within 10 days of receiving the\n" +
                "\tincrease notice. We may suspend or terminate these T&amp;Cs, suspend\n" +
                "\tor disable the Services or any portion of the Services without\n" +
                "\tnotice to you, and without liability, if (a) we cease to provide\n" +
                "\tServices generally or in your area, (b) our agreement with the TSP\n" +
                "\tto provide Telematics Data to us terminates, (c) the Telematics\n" +
                "\tService or relevant telecommunication network is nonoperational, (d)\n" +
                "\tyou fail to remain eligible for the Services as described in Section\n" +
                "\t3 above, (e) you fail to make any payments due under or otherwise\n" +
                "\tviolate the terms of these T&amp;Cs or any other agreement between\n" +
                "\tyou and us, (f) you use the Services for an unlawful purpose, or (g)\n" +
                "\tyour use of the Services (x) harms or interferes with our systems or\n" +
                "\tnetwork, (y) violates privacy or intellectual property rights, or\n" +
                "\t(z) publishes or disseminates threatening, obscene or offensive\n" +
                "\tmaterial. Upon termination for any reason, you are responsible for\n" +
                "\tthe payment of all fees and charges. If we reinstate your Services\n" +
                "\tin our sole discretion, we may require several days to complete the\n" +
                "\treinstatement and may charge you a reinstatement fee.\n" +
                "\tNotwithstanding anything else contained in these T&amp;Cs, we\n" +
                "\treserve the right to terminate these T&amp;Cs and the Services for\n" +
                "\tany other reason, without cause and without any liability, upon 30\n" +
                "\tdays advance written notice to you, provided that in such event we\n" +
                "\tshall refund to you any unused Services fees on a pro-rated based. \n" +
                "\t</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>5.  Fees and Payment</b>. The fees payable for\n" +
                "\tServices shall be as displayed on the Portal or otherwise set forth\n" +
                "\tin writing through the related Services. We are not responsible for\n" +
                "\tpricing, typographical or other errors in offers for Services. Fees\n" +
                "\tdo not include taxes or other government required fees. We will\n" +
                "\tcharge you for such taxes and fees for Services with respect to\n" +
                "\tstates and other jurisdictions for which we are obligated to collect\n" +
                "\tand report them. Unless otherwise stated on the Portal or in writing\n" +
                "\tthrough the related Services, we will invoice you for the Services\n" +
                "\tin advance of each Billing Period, and you must pay us within 30\n" +
                "\tdays from the date of each invoice. Any undisputed amount payable by\n" +
                "\tyou hereunder which remains unpaid after the due date shall be\n" +
                "\tsubject to a late charge equal to the lesser of one percent (1%) per\n" +
                "\tmonth of such unpaid amount or the maximum interest allowed by law\n" +
                "\tfrom the due date until we receive full payment. Our billing and\n" +
                "\tpayment process may be managed by a third-party service provider\n" +
                "\tdirectly on our behalf. We or such provider may collect billing and\n" +
                "\tpayment information, such as credit card numbers and other\n" +
                "\tinformation about you (e.g., address and zip code) that is necessary\n" +
                "\tto ensure that the transaction is properly authorized. Our service\n" +
                "\tprovider may retain such information to facilitate future\n" +
                "\ttransactions. \n" +
                "\t</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>6.  License to Access Portal and Use Services</b>.\n" +
                "\tThe Services are licensed, not sold, to you under these T&amp;Cs.\n" +
                "\tSubject to these T&amp;Cs including, without limitation, the above\n" +
                "\teligibility requirements, and contingent on your payment in full of\n" +
                "\tthe relevant fee for the Services, Northwind grants you a\n" +
                "\tnon-transferable, non-exclusive, non-assignable, revocable, limited\n" +
                "\tright (without right of sublicense) to access the Services, the\n" +
                "\tcontent provided or made available through the Services by or on\n" +
                "\tbehalf of Northwind (including, without limitation, text, graphics,\n" +
                "\tlegends, customized graphics, original photographs, data, images,\n" +
                "\ttypefaces, titles, button icons, logos, designs, words or phrases,\n" +
                "\tpage headers, and software as well as the design, coordination,\n" +
                "\tarrangement, enhancement and presentation of this material, but\n" +
                "\texcluding Customer Data) (the “<b>Northwind</b> <b>Content</b>”)\n" +
                "\tand related documentation provided or made available to you by or on\n" +
                "\tbehalf of Northwind (“<b>Documentation</b>”) solely for your own\n" +
                "\tinternal business purposes. The license and rights granted herein do\n" +
                "\tnot grant you any right to any enhancement or update to, or support\n" +
                "\tor telephone assistance with respect to, the Services. You agree and\n" +
                "\tunderstand that the Services may be modified by Northwind, in its sole\n" +
                "\tdiscretion, at any time without prior notice. Any enhancements or\n" +
                "\tmodifications to the Services or the materials available on or\n" +
                "\tthrough the Services including, without limitation, the Portal, as\n" +
                "\twell as any new features or materials added to the Services after\n" +
                "\tyour initial access to them, shall be subject to these T&amp;Cs\n" +
                "\t(unless any such modified or new feature or material is accompanied\n" +
                "\tby a separate agreement).</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>7.  Use Restrictions</b>. You agree not to\n" +
                "\taccess (or attempt to access) the Services (including the Portal) by\n" +
                "\tany means other than through the interfaces we provide, unless you\n" +
                "\thave been specifically allowed to do so in a separate agreement\n" +
                "\tsigned by us. You agree not to access (or attempt to access) the\n" +
                "\tServices (including the Portal) through any automated means\n" +
                "\t(including use of scripts or web crawlers), and you agree to comply\n" +
                "\twith the instructions set out in the Services (including the\n" +
                "\tPortal). You agree to use the Services only with the consent of\n" +
                "\towners and/or occupants within the relevant Vehicle(s). You agree to\n" +
                "\tnotify us in writing if you sell or otherwise transfer the relevant\n" +
                "\tEquipment or Vehicle(s) to a third party. You agree not to:</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t\t<p align=\"justify\">a.  resell or copy or otherwise exploit the\n" +
                "\t\tServices (including the Portal) for any commercial purpose other\n" +
                "\t\tthan as expressly permitted herein for internal business purposes;</p>\n" +
                "\t\t<p align=\"justify\">b.  modify or make derivative works based on the\n" +
                "\t\tPortal or the Services;</p>\n" +
                "\t\t<p align=\"justify\">c.  share or otherwise distribute any\n" +
                "\t\tinformation about the operation of the Services to any third\n" +
                "\t\tparties;</p>\n" +
                "\t\t<p align=\"justify\">d.  bypass or circumvent measures we may use to\n" +
                "\t\tprevent, interfere or limit access to the Services;</p>\n" +
                "\t\t<p align=\"justify\">e.  use the Services to access the accounts of\n" +
                "\t\tany other users or to intercept, collect or store personal\n" +
                "\t\tinformation about other users or their customers;</p>\n" +
                "\t\t<p align=\"justify\">f.  decompile, disassemble or reverse engineer\n" +
                "\t\tany of the software or content used in any part of the Services or\n" +
                "\t\tthe Portal;</p>\n" +
                "\t\t<p align=\"justify\">g.  take or permit any actions that you know or\n" +
                "\t\treasonably ought to know may overload or crash the Services or any\n" +
                "\t\tNorthwind server or network;</p>\n" +
                "\t\t<p align=\"justify\">h.  engage in excessively high volume data\n" +
                "\t\ttransfers or bandwidth use, including, without limitation, by\n" +
                "\t\thosting a webserver, Internet relay, chat server or any other\n" +
                "\t\tserver via any use of the Services;</p>\n" +
                "\t\t<p align=\"justify\">i.  “frame” or “mirror” the Portal, the\n" +
                "\t\tServices or Customer Data on any other server or Internet-enabled\n" +
                "\t\tdevice unless specifically authorized in writing by us; \n" +
                "\t\t</p>\n" +
                "\t\t<p align=\"justify\">j.  access or use the Portal or the Services to\n" +
                "\t\tcreate a competing solution to the Portal or the Services;</p>\n" +
                "\t\t<p align=\"justify\">k.  use the Services to infringe the copyrights\n" +
                "\t\tor intellectual property rights of others;</p>\n" +
                "\t\t<p align=\"justify\">l.  <span style=\"font-weight: normal\">use, or\n" +
                "\t\tencourage, promote, facilitate or instruct others to use the\n" +
                "\t\tServices or the Portal for any illegal, harmful or offensive\n" +
                "\t\tpurpose, or to transmit, store, display, distribute or otherwise\n" +
                "\t\tmake available content that is illegal, harmful, or offensive; </span>\n" +
                "\t\t</p>\n" +
                "\t\t<p align=\"justify\">m.  <span style=\"font-weight: normal\">use the\n" +
                "\t\tServices or the Portal to violate the security or integrity of any\n" +
                "\t\tnetwork, computer or communications system, software application,\n" +
                "\t\tor network or computing device;</span></p>\n" +
                "\t\t<p align=\"justify\">n.  knowingly attempt to infect or assist others\n" +
                "\t\tto infect, any aspect of the Services with viruses, worms, Trojan\n" +
                "\t\thorses, spyware or any other illicit or malicious code; or</p>\n" +
                "\t\t<p align=\"justify\">o.  <span style=\"font-weight: normal\">use the\n" +
                "\t\tServices or the Portal directly or indirectly to distribute,\n" +
                "\t\tpublish, send, or facilitate the sending of unsolicited mass\n" +
                "\t\te-mail, SMS or other messages, promotions, advertising, or\n" +
                "\t\tsolicitations (like “spam”), including commercial advertising\n" +
                "\t\tand informational announcements. You may not alter or obscure mail\n" +
                "\t\tor message headers or assume a sender’s identity without the\n" +
                "\t\tsender’s explicit permission. You will not collect replies to\n" +
                "\t\tmessages sent from another Internet service provider if those\n" +
                "\t\tmessages violate these T&amp;Cs or the acceptable use policy of\n" +
                "\t\tthat provider.</span></p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>8.  Ownership</b>.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"> \n" +
                "</p>\n" +
                "\t\t<p align=\"justify\">a.  <b>Ownership of Intellectual Property Rights\n" +
                "\t\tin Services</b><span style=\"font-weight: normal\">.</span> We and/or\n" +
                "\t\tour third party service providers own all of the intellectual\n" +
                "\t\tproperty rights relating to the Services, including, but not\n" +
                "\t\tlimited to, copyrights, patents, trademarks, trade secrets and\n" +
                "\t\tother rights relating to the Services (including the Portal and any\n" +
                "\t\tcontent relating to your use of the Services) protected under\n" +
                "\t\tUnited States laws and international treaties.</p>\n" +
                "\t\t<p align=\"justify\">b.  <b>Ownership of Your Data;</b> <b>Deletion\n" +
                "\t\tof Your Data</b><span style=\"font-weight: normal\">.</span> As\n" +
                "\t\tbetween you and Northwind, you or the TSP will own Customer Data. By\n" +
                "\t\tagreeing to these T&amp;Cs or making use of the Services to store\n" +
                "\t\tor handle any Customer Data, you represent to us that in doing so\n" +
                "\t\tyou are not violating any intellectual property interest of any\n" +
                "\t\tother person or entity, including without limitation, the TSP, or\n" +
                "\t\tany laws of any jurisdiction to which Customer Data may be subject.\n" +
                "\t\tThe foregoing notwithstanding, upon termination of your use of the\n" +
                "\t\tServices, we will have the right, in our sole discretion, to delete\n" +
                "\t\tor otherwise destroy Customer Data and any content relating to your\n" +
                "\t\tuse of the Services residing on our servers, backups and storage\n" +
                "\t\tdevices.</p>\n" +
                "\t\t<p align=\"justify\">c.  <b>License to Use Customer Data</b><span style=\"font-weight: normal\">.</span>\n" +
                "\t\tYou grant Northwind a non-exclusive, perpetual, worldwide,\n" +
                "\t\troyalty-free license to use the Customer Data for purposes of\n" +
                "\t\tperforming the Services and for Northwind’ internal purposes\n" +
                "\t\t(including but not limited to supporting its customer, engineering\n" +
                "\t\tand other operations and for the analysis of the performance of,\n" +
                "\t\tpotential recalls to, and updates to Northwind’ products) and the\n" +
                "\t\tuses described in the Privacy Policy. In addition, we may use data\n" +
                "\t\tabout your account, data that you provide to us in response to\n" +
                "\t\tsurveys or questionnaires, and data that you provide to us as\n" +
                "\t\tfeedback, to help us improve the Portal, the Services and other of\n" +
                "\t\tour products and services and in communications about our products\n" +
                "\t\tand services. You understand and agree that Northwind may access,\n" +
                "\t\tcapture, obtain, or receive Customer Data using various methods\n" +
                "\t\tincluding, but not limited to, Wifi, Bluetooth, and a cellular\n" +
                "\t\tconnection.  You represent and warrant that: (i) you have all\n" +
                "\t\trights, title, interest, licenses and consents, and have made all\n" +
                "\t\tnotices and disclosures, necessary for the collection and provision\n" +
                "\t\tto Northwind of all Customer Data and to enable Northwind’ use\n" +
                "\t\tthereof without violation of any law, rule or regulation (including\n" +
                "\t\tany privacy laws); and (ii) that the Customer Data and Northwind’\n" +
                "\t\tuse of such Data in connection with the operation of the Portal and\n" +
                "\t\tprovision of the Services will not violate the intellectual\n" +
                "\t\tproperty or privacy rights of any third party. You agree to defend,\n" +
                "\t\tindemnify and hold Northwind harmless from and against all\n" +
                "\t\tthird-party claims, damages and expenses (including reasonable\n" +
                "\t\tattorneys’ fees) against or incurred by Northwind arising out of\n" +
                "\t\tyour breach of any terms and conditions of this Section.</p>\n" +
                "\t\t<p align=\"justify\">e.  <b>Trademarks</b><span style=\"font-weight: normal\">.</span>\n" +
                "\t\tNorthwind and the Northwind logo are registered trademarks of Northwind.\n" +
                "\t\tAll other trademarks appearing on the Portal are the registered and\n" +
                "\t\tunregistered trademarks of their respective holders. You may not\n" +
                "\t\tuse any trademark or service mark appearing on the Portal without\n" +
                "\t\tthe prior written consent of Northwind or the owner of the mark.</p>\n" +
                "\t\t<p align=\"justify\">f.  <b>Feedback</b>.<b> </b>If you choose to\n" +
                "\t\tprovide technical, business or other feedback to Northwind concerning\n" +
                "\t\tthe Portal or the related Services or any Northwind products or\n" +
                "\t\tservices (collectively, “<b>Feedback</b>”), Northwind will be\n" +
                "\t\tfree to use, disclose, reproduce, license, or otherwise distribute\n" +
                "\t\tor exploit such Feedback in its sole discretion without any\n" +
                "\t\tobligations or restrictions of any kind, including intellectual\n" +
                "\t\tproperty rights or licensing obligations. You irrevocably assign to\n" +
                "\t\tus all right, title, and interest in and to the Feedback and agree\n" +
                "\t\tto provide us any assistance we require to document, perfect, and\n" +
                "\t\tmaintain our rights in the Feedback. <font color=\"#000000\">By\n" +
                "\t\tsubmitting Feedback, you represent and warrant to Northwind that you\n" +
                "\t\thave all necessary rights in and to such Feedback and all\n" +
                "\t\tinformation it contains and that such Feedback does not infringe\n" +
                "\t\tany proprietary or other rights of third parties or contain any\n" +
                "\t\tlibelous, tortious, or otherwise unlawful information. </font>You\n" +
                "\t\tunderstand and agree that the incorporation by Northwind of Feedback\n" +
                "\t\tinto any of its products or services does not grant you any\n" +
                "\t\tproprietary rights therein. \n" +
                "\t\t</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>9.  User Accounts</b>. You agree that it is\n" +
                "\tyour sole responsibility to safeguard all usernames and passwords\n" +
                "\tand other access credentials for your personnel who have access to\n" +
                "\tthe Services and to limit access to your authorized personnel. You\n" +
                "\tagree to accept responsibility for all activities that occur using\n" +
                "\tyour usernames or passwords. You are required to establish Account\n" +
                "\tlogins for your personnel in accordance with Northwind’ policies\n" +
                "\tincluding, if required, providing the legal full name, valid email\n" +
                "\taddress, and any other information requested for each person for\n" +
                "\twhom a login is created. If we believe that your information is\n" +
                "\tincorrect or incomplete or that a security breach relating to your\n" +
                "\tAccount has occurred or is likely to occur, we may prevent you from\n" +
                "\taccessing the Portal, terminate or suspend your Account on the\n" +
                "\tPortal, or otherwise limit or restrict your access to the Services.\n" +
                "\tIf you believe that the security of such access credentials has been\n" +
                "\tcompromised, you agree to notify us immediately and to cooperate in\n" +
                "\tthe resetting of any such access credentials. We cannot and will not\n" +
                "\tbe liable for any loss or damage from your failure to comply with\n" +
                "\tthis security obligation. \n" +
                "\t</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>10.  Disclaimer of Warranties</b>.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t\t<p align=\"justify\">a.  THE SERVICES, NORTHWIND CONTENT AND\n" +
                "\t\tDOCUMENTATION ARE PROVIDED “AS IS,” “AS AVAILABLE” AND\n" +
                "\t\t“WITH ALL FAULTS”, AND THE ENTIRE RISK AS TO THE QUALITY AND\n" +
                "\t\tPERFORMANCE OF THE SERVICES, NORTHWIND CONTENT AND DOCUMENTATION IS\n" +
                "\t\tWITH YOU. ALL WARRANTIES WITH RESPECT TO THE SERVICES, NORTHWIND\n" +
                "\t\tCONTENT AND DOCUMENTATION, EXPRESS OR IMPLIED, INCLUDING ANY\n" +
                "\t\tWARRANTIES OF FITNESS FOR A PARTICULAR PURPOSE, MERCHANTABILITY,\n" +
                "\t\tACCURACY, TIMELINESS, NON-INFRINGEMENT OF THIRD-PARTY RIGHTS OR\n" +
                "\t\tLACK OF VIRUSES OR ERRORS ARE DISCLAIMED. NO INFORMATION CONVEYED\n" +
                "\t\tBY THE SERVICES EITHER ORALLY OR IN WRITING SHALL CREATE SUCH A\n" +
                "\t\tWARRANTY. NORTHWIND ACCEPTS NO RESPONSIBILITY OR LIABILITY FOR THE\n" +
                "\t\tINFORMATION OR ADVICE POSTED IN ANY PART OF THE SERVICES INCLUDING,\n" +
                "\t\tWITHOUT LIMITATION, CUSTOMER DATA OR ANY OTHER INFORMATION OR\n" +
                "\t\tADVICE INCLUDED OR POSTED ON THE PORTAL OR ON ANY FORUM, BLOG, OR\n" +
                "\t\tAPPLICATION. NORTHWIND MAKES NO REPRESENTATIONS OR WARRANTIES,\n" +
                "\t\tEXPRESS OR IMPLIED, REGARDING THE TELEMATICS SERVICE OR THE\n" +
                "\t\tEQUIPMENT. WE DISCLAIM WARRANTIES IN THIS SECTION ONLY TO THE\n" +
                "\t\tEXTENT PERMITTED BY LAW. \n" +
                "\t\t</p>\n" +
                "\t\t<p align=\"justify\">b.  Northwind and its suppliers make no guarantees\n" +
                "\t\tand disclaim all warranties and representations about the Services’\n" +
                "\t\taccuracy, relevance, timeliness or completeness, and do not warrant\n" +
                "\t\tthat the Services will meet your requirements in any respect,\n" +
                "\t\toperate securely or be available at all times, or that the\n" +
                "\t\toperation of the Services will be uninterrupted or error-free, or\n" +
                "\t\tthat defects or errors in the Services or nonconformity to its\n" +
                "\t\tDocumentation can or will be corrected.</p>\n" +
                "\t\t<p align=\"justify\">c.  The Portal and the related Services are\n" +
                "\t\tprovided over the Internet and mobile networks and so the quality\n" +
                "\t\tand availability of the Portal or the related Services may be\n" +
                "\t\taffected by factors beyond Northwind’ control. Moreover, Northwind is\n" +
                "\t\tnot responsible for the availability or unavailability of the\n" +
                "\t\tPortal, the related Services or information therefrom due to\n" +
                "\t\tinterruption of service, difficulty or inability to download or\n" +
                "\t\taccess content, any bug or virus, or any communication system\n" +
                "\t\tfailure or any factors beyond Northwind’ control.</p>\n" +
                "\t\t<p align=\"justify\">d.  We do not represent or warrant that any\n" +
                "\t\tversion of the Portal, the related Services, or any portion\n" +
                "\t\tthereof, will be compatible with any hardware or software versions\n" +
                "\t\tor applications (including any future versions or updates of your\n" +
                "\t\tphone, tablet, computer or its operating system) or provide the\n" +
                "\t\tsame functionality that is provided by the current version of the\n" +
                "\t\tPortal or the related Services. The Portal or the related Services\n" +
                "\t\tmay not be compatible with your hardware or software versions or\n" +
                "\t\tapplications (including any specific versions of your phone,\n" +
                "\t\ttablet, computer, or its specific operating system). <span style=\"font-weight: normal\">Northwind\n" +
                "\t\t</span>does not undertake any obligation to provide the Portal or\n" +
                "\t\trelated Services to you in a way that is compatible with your or\n" +
                "\t\tany third-party hardware or software.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>11.  Limitation of Liability</b>. \n" +
                "\t</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t\t<p align=\"justify\">a.  TO THE FULLEST EXTENT PERMITTED BY LAW, IN\n" +
                "\t\tNO EVENT AND REGARDLESS OF THE FORM OF ACTION WILL NORTHWIND OR ITS\n" +
                "\t\tSUPPLIERS OR LICENSORS BE LIABLE FOR ANY LOST PROFITS OR ANY\n" +
                "\t\tINDIRECT, SPECIAL, CONSEQUENTIAL, INCIDENTAL OR PUNITIVE DAMAGES\n" +
                "\t\tWHATSOEVER ARISING OUT OF THESE T&amp;CS, YOUR USE OF OR INABILITY\n" +
                "\t\tTO USE THE SERVICES OR EQUIPMENT, YOUR ACCESS TO OR YOUR INABILITY\n" +
                "\t\tTO ACCESS THE SERVICES OR EQUIPMENT, THE INACCURACY OR LOSS OF ANY\n" +
                "\t\tDATA GENERATED OR MADE AVAILABLE BY THE SERVICES OR YOUR RELIANCE\n" +
                "\t\tON ANY SUCH DATA, OR FOR DAMAGES IN AN AMOUNT GREATER THAN THE\n" +
                "\t\tACTUAL FEES OR CHARGES PAID BY YOU FOR THE SERVICES GIVING RISE TO\n" +
                "\t\tTHE DAMAGES, EVEN IF NORTHWIND HAS BEEN ADVISED OF THE POSSIBILITY OF\n" +
                "\t\tSUCH DAMAGES.</p>\n" +
                "\t\t<p align=\"justify\">b.  Northwind is not liable for any damage or\n" +
                "\t\talteration to equipment including but not limited to the power\n" +
                "\t\tsystem, computer equipment, handheld device, or mobile telephones\n" +
                "\t\tas a result of the installation or use or update of the Portal or\n" +
                "\t\tthe Services.</p>\n" +
                "\t\t<p align=\"justify\">c.  TO THE FULLEST EXTENT PERMITTED BY LAW, IN\n" +
                "\t\tNO EVENT SHALL NORTHWIND’ OR ITS SUPPLIERS OR LICENSORS TOTAL\n" +
                "\t\tLIABILITY TO YOU FOR ALL DAMAGES OR COSTS ARISING FROM OR IN\n" +
                "\t\tCONNECTION WITH THE USE OF OR ACCESS TO THE PORTAL OR SERVICES OR\n" +
                "\t\tANY INFORMATION PROVIDED, GENERATED OR TRANSMITTED THROUGH IT, OR\n" +
                "\t\tTHE FAILURE THEREOF (OTHER THAN AS MAY BE REQUIRED BY APPLICABLE\n" +
                "\t\tLAW IN CASES INVOLVING PERSONAL INJURY) EXCEED AN AMOUNT EQUAL TO\n" +
                "\t\tTHE GREATER OF (A) ALL LICENSE OR SIMILAR FEES PAID BY YOU TO\n" +
                "\t\tNORTHWIND FOR THE USE OF THE APPLICATION DURING THE 12 MONTHS PRIOR\n" +
                "\t\tTO WHEN THE CAUSE OF ACTION AROSE; OR (B) FIFTY DOLLARS ($50.00).\n" +
                "\t\tTHE FOREGOING LIMITATIONS WILL APPLY EVEN IF THE ABOVE STATED\n" +
                "\t\tREMEDY FAILS OF ITS ESSENTIAL PURPOSE. \n" +
                "\t\t</p>\n" +
                "\t\t<p align=\"justify\">d.  YOUR WIRELESS CARRIER, INTERNET SERVICE\n" +
                "\t\tPROVIDER, OR TSP (COLLECTIVELY, THE “THIRD PARTIES”) ARE NOT\n" +
                "\t\tPARTIES TO THIS AGREEMENT AND THEY DO NOT OWN AND ARE NOT\n" +
                "\t\tRESPONSIBLE FOR THE APPLICATION. YOU AGREE (I) THE THIRD PARTIES\n" +
                "\t\tDISCLAIM ALL WARRANTIES, EXPRESS AND IMPLIED, WITH RESPECT TO THE\n" +
                "\t\tAPPLICATION, INCLUDING, BUT NOT LIMITED TO, THE IMPLIED WARRANTIES\n" +
                "\t\tOF NON-INFRINGEMENT, TITLE, MERCHANTABILITY, QUIET ENJOYMENT,\n" +
                "\t\tQUALITY OF INFORMATION, AND FITNESS FOR A PARTICULAR PURPOSE: (II)\n" +
                "\t\tIN NO EVENT WILL THE THIRD PARTIES BE LIABLE TO YOU OR ANY THIRD\n" +
                "\t\tPARTY FOR ANY DIRECT, INDIRECT, PUNITIVE, EXEMPLARY, INCIDENTAL,\n" +
                "\t\tSPECIAL, OR CONSEQUENTIAL DAMAGES (WHETHER IN CONTRACT, TORT\n" +
                "\t\t(INCLUDING NEGLIGENCE), OR OTHERWISE) ARISING OUT OF THIS AGREEMENT\n" +
                "\t\tOR THE APPLICATION, EVEN IF THEY HAVE BEEN ADVISED OF THE\n" +
                "\t\tPOSSIBILITY OF SUCH DAMAGES OR LOSSES; (III) IN ANY EVENT, THE\n" +
                "\t\tMAXIMUM LIABILITY OF ANY THIRD PARTY FOR ALL CLAIMS (WHETHER IN\n" +
                "\t\tCONTRACT, TORT (INCLUDING NEGLIGENCE), OR OTHERWISE) OF EVERY KIND\n" +
                "\t\tWILL IN NOT EXCEED FIVE DOLLARS ($5.00); AND (IV) YOU WAIVE ANY AND\n" +
                "\t\tALL CLAIMS, NOW KNOWN OR LATER DISCOVERED, THAT YOU MAY HAVE\n" +
                "\t\tAGAINST THE THIRD PARTIES ARISING OUT OF THE APPLICATION AND THIS\n" +
                "\t\tAGREEMENT.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>12.  Indemnification</b>. You shall indemnify,\n" +
                "\tdefend and hold Northwind and its respective officers, directors,\n" +
                "\tagents and employees harmless from and against any claims, losses,\n" +
                "\tdamages, liabilities or expenses (including reasonable attorneys’\n" +
                "\tfees and expenses) arising out of or resulting from your access to,\n" +
                "\tuse of, or inability to access or use the Services or your breach or\n" +
                "\tviolation of any representation, warranty or obligation under these\n" +
                "\tT&amp;Cs, to the fullest extent allowed by applicable law.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>13.  Privacy</b>. Northwind respects the privacy\n" +
                "\tof our customers. Please review our Privacy Policy which also\n" +
                "\tgoverns your use of the Services, and explains our policies for the\n" +
                "\tcollection, use and sharing of Customer Data including personally\n" +
                "\tidentifiable information. Please see our Privacy Policy available at\n" +
                "\t<a href=\"https://portal.northwind.example/privacy\"><font color=\"#0000ff\"><span style=\"letter-spacing: -0.3pt\"><u>https://portal.northwind.example/privacy</u></span></font></a>\n" +
                "\tfor more information.&nbsp;By accessing or using the Services, you\n" +
                "\tconsent to our collecting, reproducing, using, developing,\n" +
                "\tdisplaying, modifying, storing, processing, disclosing and\n" +
                "\tdistributing Customer Data, subject to these T&amp;Cs of the Privacy\n" +
                "\tPolicy.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>14.  Government Use/Export Control</b>. The\n" +
                "\tPortal and the related Services are commercial computer software\n" +
                "\tunder DFARS Section 217.7202, the Defense Federal Acquisition\n" +
                "\tRegulations Supplement (codified under Chapter 2 in Title 48, Code\n" +
                "\tof Federal Regulations). The accompanying documentation (if any) is\n" +
                "\tcommercial-computer-software documentation under FAR Section 12.212,\n" +
                "\tthe Federal Acquisition Regulations (codified in Title 48 of the\n" +
                "\tUnited States Code of Federal Regulations). Any use, modification,\n" +
                "\treproduction, release, performance, display, or disclosure of the\n" +
                "\tSoftware and accompanying documentation by the United States\n" +
                "\tGovernment is governed solely by these T&amp;Cs and is prohibited\n" +
                "\texcept to the extent expressly permitted by these T&amp;Cs.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>15.  Notifications</b>. The Services will send\n" +
                "\tyou e-mails and/or text messages regarding your Account and the\n" +
                "\tServices from time to time.&nbsp;Some notifications may be mandatory\n" +
                "\tas a condition of your use of the Services and in some instances are\n" +
                "\trequired by federal regulation. If you fail to check your e-mail or\n" +
                "\ttext messages or if you deactivate your specific e-mail account or\n" +
                "\twireless phone number, you may miss important information regarding\n" +
                "\tyour Account or the Services. Notifications from the Portal may be\n" +
                "\tdelayed and are not accurate up to the second they are sent.\n" +
                "\tTherefore, you are responsible for monitoring your Account on the\n" +
                "\tPortal at all times. Please email us at\n" +
                "\t<font color=\"#0055cc\"><span style=\"text-decoration: none\"><a href=\"mailto:support@northwind.example\">support@northwind.example</a></span></font>\n" +
                "\tif you have any questions about the Portal or Services or about\n" +
                "\tthese T&amp;Cs of Service.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>16.  Copyright Infringement.</b> Northwind\n" +
                "\trespects the intellectual property rights of others. Accordingly,\n" +
                "\tNorthwind has a policy of removing User Generated Content that\n" +
                "\tviolates copyright law, and, in appropriate circumstances,\n" +
                "\tsuspending access to the Portal or the related Services (or any\n" +
                "\tportion thereof) to any user who uses the Portal or Services in\n" +
                "\tviolation of copyright law, and/or terminating the account of any\n" +
                "\tuser who uses the Portal or Services in violation of copyright law.\n" +
                "\tPursuant to Title 17 of the United States Code, Section 512, Northwind\n" +
                "\thas implemented procedures for receiving written notification of\n" +
                "\tclaimed copyright infringement and for processing such claims in\n" +
                "\taccordance with such law. If you believe your copyright is being\n" +
                "\tinfringed by a user of the Portal or Services, please provide\n" +
                "\twritten notice to the following Northwind agent for notice of claims\n" +
                "\tof copyright infringement.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 1in; margin-bottom: 0in\"><b>Northwind\n" +
                "Inc.</b></p>\n" +
                "<p align=\"justify\" style=\"margin-left: 1in; margin-bottom: 0in\"><i>Legal\n" +
                "Department Copyright Agent</i></p>\n" +
                "<p align=\"justify\" style=\"margin-left: 1in; margin-bottom: 0in\">100\n" +
                "Example Street</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 1in; margin-bottom: 0in\">Anytown,\n" +
                "ST 00000</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 1in; margin-bottom: 0in\"><br/>\n" +
                "\n" +
                "</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\">Your written notice\n" +
                "must: (a) contain your physical or electronic signature; (b) identify\n" +
                "the copyrighted work alleged to have been infringed; (c) identify the\n" +
                "allegedly infringing material in a sufficiently precise manner to\n" +
                "allow Northwind to locate that material; (d) contain adequate\n" +
                "information by which Northwind can contact you (including postal\n" +
                "address, telephone number, and e-mail address); (e) contain a\n" +
                "statement that you have a good faith belief that use of the\n" +
                "copyrighted material is not authorized by the copyright owner, the\n" +
                "copyright owner's agent, or the law; (f) contain a statement that the\n" +
                "information in the written notice is accurate; and (g) contain a\n" +
                "statement, under penalty of perjury, that you are authorized to act\n" +
                "on behalf of the copyright owner.</p>\n" +
                "\t<p align=\"justify\"><b>17.  Trial, Evaluation, Pre-Release, Limited\n" +
                "\tRelease or Beta Software.</b> If the Services that you download or\n" +
                "\totherwise receive include any feature of the Services that we give\n" +
                "\tyou on a trial or evaluation basis or that is labeled as\n" +
                "\t“Pre-Release,” “Limited Release,” “Beta” or otherwise\n" +
                "\tdescribed as experimental, untested, or not fully functional (“<b>Trial\n" +
                "\tFeatures</b>”), then this section of these T&amp;Cs shall also\n" +
                "\tapply. To the extent that any provision in this section is in\n" +
                "\tconflict with any other term or condition in these T&amp;Cs, this\n" +
                "\tsection shall supersede such other term(s) and condition(s) with\n" +
                "\trespect to such Trial Features, but only to the extent necessary to\n" +
                "\tresolve the conflict. ALL TRIAL FEATURES ARE PROVIDED AS IS, WITHOUT\n" +
                "\tANY WARRANTY, INDEMNITY, MAINTENANCE OR SUPPORT, EXPRESS OR IMPLIED,\n" +
                "\tINCLUDING THE IMPLIED WARRANTIES OF MERCHANTABILITY AND OF FITNESS\n" +
                "\tFOR A PARTICULAR PURPOSE, SUBJECT TO ANY STATUTORY RIGHTS THAT\n" +
                "\tCANNOT BE EXCLUDED OR LIMITED BY LAW. YOU ACKNOWLEDGE THAT THE TRIAL\n" +
                "\tFEATURES MAY CONTAIN BUGS, ERRORS AND OTHER PROBLEMS THAT COULD\n" +
                "\tCAUSE SYSTEM OR OTHER FAILURES AND DATA LOSS. YOU ACKNOWLEDGE THAT\n" +
                "\tWE HAVE NOT PROMISED OR GUARANTEED TO YOU THAT TRIAL FEATURES WILL\n" +
                "\tBE ANNOUNCED OR MADE AVAILABLE TO ANYONE IN THE FUTURE, THAT WE HAVE\n" +
                "\tNO EXPRESS OR IMPLIED OBLIGATION TO YOU TO ANNOUNCE OR INTRODUCE THE\n" +
                "\tTRIAL FEATURES, AND THAT WE ARE NOT OBLIGATED TO INTRODUCE A PRODUCT\n" +
                "\tSIMILAR TO OR COMPATIBLE WITH THE TRIAL FEATURES OR ANY UPDATES TO\n" +
                "\tANY TRIAL FEATURES. ACCORDINGLY, YOU ACKNOWLEDGE THAT ANY USE OF THE\n" +
                "\tTRIAL FEATURES IS ENTIRELY AT YOUR OWN RISK.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>18.  Force Majeure</b>. Our obligations\n" +
                "\thereunder shall be suspended while and to the extent that we are\n" +
                "\tprevented from complying herewith in whole or in part by any event\n" +
                "\tbeyond our reasonable control, which for purposes of these T&amp;Cs\n" +
                "\tshall include, without limitation, acts of God, earthquakes,\n" +
                "\tunavoidable accidents, laws, rules, regulations or orders of\n" +
                "\tgovernment authorities, acts of war (declared or not), terrorism,\n" +
                "\thostilities, blockades, civil disturbances, embargoes, strikes or\n" +
                "\tany other similar event or cause.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><a name=\"_Ref62981252\"></a><b>19.  Governing Law\n" +
                "\tand Venue</b>. These T&amp;Cs shall be governed by and construed in\n" +
                "\taccordance with the laws of the State of Indiana, without regard to\n" +
                "\tprinciples of conflicts of law, except to the extent preempted by\n" +
                "\tfederal law. The United Nations Convention on Contracts for the\n" +
                "\tInternational Sale of Goods shall not apply to these T&amp;Cs. The\n" +
                "\tgoverning language for this agreement shall be English, and no\n" +
                "\tconcurrent or subsequent translation of this agreement into any\n" +
                "\tlanguage shall modify any term of this agreement. Venue for any\n" +
                "\tlegal action arising out of or relating to this agreement shall be\n" +
                "\texclusively the state or federal courts located in Indianapolis,\n" +
                "\tIndiana. The parties consent to the jurisdiction of such courts. The\n" +
                "\tvenue provision, however, does not apply to the agreement to\n" +
                "\tarbitrate.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>20.  Arbitration and Class Action Waiver</b>.<b>\n" +
                "\t</b>\n" +
                "\t</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\">a.  <b>PLEASE READ THIS CAREFULLY AS IT AFFECTS\n" +
                "\tYOUR RIGHTS</b>.</p>\n" +
                "\t<p align=\"justify\">b.  Any and all controversies, disputes, demands,\n" +
                "\tcounts, claims, or causes of action between you and Northwind or its\n" +
                "\temployees, agents, successors, or assigns that arise from or are\n" +
                "\trelated to the Portal or the related Services (including those\n" +
                "\trelated to the interpretation and scope of this agreement to\n" +
                "\tarbitrate, and the arbitrability of the controversy, dispute,\n" +
                "\tdemand, counts, claim, or cause of action), shall exclusively be\n" +
                "\tsettled via binding and arbitration; except that you or Northwind may\n" +
                "\ttake claims to small claims court in the United States if the\n" +
                "\tdispute qualifies for hearing in such court or take to the court any\n" +
                "\tchallenge to the enforceability of the Class Action Waiver.\n" +
                "\tProvided, however, that if a claim that you or Northwind brings in\n" +
                "\tsmall claims court is transferred to any court other than a small\n" +
                "\tclaims court, the dispute shall immediately become subject to\n" +
                "\tarbitration in accordance with this agreement. Each party retains\n" +
                "\tthe right to seek injunctive or other equitable relief in a court of\n" +
                "\tcompetent jurisdiction to prevent the actual or threatened\n" +
                "\tinfringement, misappropriation or violation of a party's copyrights,\n" +
                "\ttrademarks, trade secrets, patents, or other intellectual property\n" +
                "\trights.</p>\n" +
                "\t<p align=\"justify\">c.  This agreement to arbitrate is intended to be\n" +
                "\tbroadly interpreted, and expressly includes claims brought under any\n" +
                "\tlaw, statute, regulation, or legal or equitable theory. You and\n" +
                "\tNorthwind agree that the Federal Arbitration Act, 9 U.S.C. 1, et seq.\n" +
                "\t(“<b>FAA</b>”), applies to this agreement to arbitrate, and\n" +
                "\tgoverns all questions of whether a dispute is subject to\n" +
                "\tarbitration.</p>\n" +
                "\t<p align=\"justify\">d.  Unless you and we agree otherwise in writing,\n" +
                "\tarbitration shall be administered by the American Arbitration\n" +
                "\tAssociation (“<b>AAA</b>”) under its Consumer Arbitration Rules\n" +
                "\tin effect at the time of filing of the arbitration, or if\n" +
                "\tappropriate, by the International Centre for Dispute Resolution\n" +
                "\t(“<b>ICDR</b>”) under its International Dispute Resolution\n" +
                "\tProcedures in effect at the time of filing of the arbitration\n" +
                "\t(collectively, the “<b>Rule</b>s”). If the AAA or ICDR is\n" +
                "\tunavailable, you and Northwind shall agree to another arbitration body\n" +
                "\tor one shall be selected by a court of justice.  \n" +
                "\t</p>\n" +
                "\t<p align=\"justify\">e.  Subject to the terms and limitations in these\n" +
                "\tT&amp;Cs, including those set forth in Section 12, the arbitrator(s)\n" +
                "\tmay award any damages and relief (including attorneys’ fees)\n" +
                "\tauthorized by law or the Rules. The award is final and binding and\n" +
                "\tjudgment on it may be entered in any court of competent\n" +
                "\tjurisdiction, in accordance with the FAA. \n" +
                "\t</p>\n" +
                "\t<p align=\"justify\">f.  There is no judge or jury in arbitration, and\n" +
                "\tarbitration procedures are simpler and more limited than rules\n" +
                "\tapplicable in courts of justice. YOU AGREE THAT, BY ENTERING INTO\n" +
                "\tTHIS AGREEMENT TO ARBITRATE, YOU AND NORTHWIND ARE EACH WAIVING THE\n" +
                "\tRIGHT TO SUE IN COURT, INCLUDING THE RIGHT TO RECEIVE A TRIAL BY\n" +
                "\tJURY AND TO PARTICIPATE AS A PLAINTIFF OR CLASS MEMBER IN ANY\n" +
                "\tPURPORTED CLASS ACTION, CLASS-WIDE ARBITRATION, PRIVATE\n" +
                "\tATTORNEY-GENERAL ACTION, OR ANY OTHER REPRESENTATIVE PROCEEDING.\n" +
                "\t(the “<b>Class Action Waiver</b>”). THIS AGREEMENT TO ARBITRATE\n" +
                "\tDOES NOT ALLOW FOR CLASS ARBITRATIONS EVEN IF THE PROCEDURES OR\n" +
                "\tRULES OF THE AAA OR ICDR WOULD. RATHER, YOU AND NORTHWIND ARE ONLY\n" +
                "\tENTITLED TO PURSUE ARBITRATION ON AN INDIVIDUAL, BILATERAL BASIS.\n" +
                "\tFURTHER, AND UNLESS YOU AND NORTHWIND AGREE OTHERWISE IN WRITING, THE\n" +
                "\tARBITRATOR(S) MAY NOT CONSOLIDATE MORE THAN ONE INDIVIDUAL PARTY’S\n" +
                "\tCLAIMS WITH ANY OTHER PARTY’S CLAIMS, AND MAY NOT OTHERWISE\n" +
                "\tPRESIDE OVER ANY FORM OF A REPRESENTATIVE, COLLECTIVE PROCEEDING. \n" +
                "\t</p>\n" +
                "\t<p align=\"justify\">g.  Payment of all filing, administration and\n" +
                "\tarbitrator fees will be governed by the Rules; provided, however,\n" +
                "\tthat we will pay such fees to the extent necessary for this\n" +
                "\tagreement to arbitrate to be enforceable. Arbitration under this\n" +
                "\tagreement to arbitrate shall be held in the city, town or village\n" +
                "\twhere you live or work; Indianapolis, Indiana; or any other location\n" +
                "\twe mutually agree to. The arbitration shall be conducted and the\n" +
                "\taward shall be rendered in the English language.</p>\n" +
                "\t<p align=\"justify\">h.  This agreement to arbitrate does not preclude\n" +
                "\tyou from bringing issues to the attention of international, federal,\n" +
                "\tstate, or local agencies. Such agencies can, if the law allows, seek\n" +
                "\trelief against us on your behalf.</p>\n" +
                "\t<p align=\"justify\">i.  You may decline this agreement to arbitrate\n" +
                "\t(i.e., “<b>opt-out</b>”) by emailing Northwind at [●] and\n" +
                "\tproviding the requested information as follows: (1) your name, (2)\n" +
                "\tyour address, (3) your phone number, (4) the URL containing these\n" +
                "\tT&amp;Cs, and (5) clear statement that you wish to opt out of this\n" +
                "\tagreement to arbitrate. This opt-out notice must be emailed no later\n" +
                "\tthan 30 days after the date you first accept these T&amp;Cs.</p>\n" +
                "\t<p align=\"justify\">j.  If any term(s) of this agreement to arbitrate\n" +
                "\tare illegal or unenforceable, the terms(s) shall be severed, and the\n" +
                "\tremainder of this agreement shall be given full force and effect.\n" +
                "\tAlso, if the Class Action Waiver is unenforceable as to a particular\n" +
                "\tclaim or a particular remedy, then that claim or that remedy (and\n" +
                "\tonly that claim or that remedy) shall be severed and brought in a\n" +
                "\tcourt of justice, and all other claims and remedies shall be\n" +
                "\tarbitrated in accordance with this agreement to arbitrate.</p>\n" +
                "\t<p align=\"justify\"><b>21.  Relationship of the Parties</b>. The\n" +
                "\trelationship between the parties to these T&amp;Cs is and shall be\n" +
                "\tthat of independent contractors. The parties expressly acknowledge\n" +
                "\tthat nothing in these T&amp;Cs shall be construed to create or imply\n" +
                "\ta partnership, joint venture, agency relationship or contract of\n" +
                "\temployment. Neither party shall have the authority to make any\n" +
                "\tstatement, representation nor commitment of any kind, or to take any\n" +
                "\taction that shall be binding on the other party except as authorized\n" +
                "\tin writing by the party to be bound.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p>\n" +
                "\t<p align=\"justify\"><b>22.  Miscellaneous</b>. These T&amp;Cs, the\n" +
                "\tPrivacy Policy and any invoices or bills concerning the Services\n" +
                "\tconstitute the entire agreement between you and us relating to your\n" +
                "\tuse of the Services (including the Portal).  All prior or\n" +
                "\tcontemporaneous agreements, proposals, understandings and\n" +
                "\tcommunications between you and us regarding the subject matter\n" +
                "\thereof, whether oral or written, are superseded by and merged into\n" +
                "\tthese T&amp;Cs. Except as expressly permitted by these T&amp;Cs,\n" +
                "\tthese T&amp;Cs may be amended only by mutual written agreement of\n" +
                "\tauthorized representatives of both you and Northwind. If any part of\n" +
                "\tthese T&amp;Cs is determined to be invalid or unenforceable for any\n" +
                "\treason under relevant law, then that part will be deemed replaced\n" +
                "\twith a valid, enforceable provision that most closely matches the\n" +
                "\tintent of the original provision and the remaining T&amp;Cs will\n" +
                "\tcontinue in full force and effect. Northwind’ failure to enforce\n" +
                "\tstrict performance of any part of these T&amp;Cs does not waive any\n" +
                "\tof our rights. We may assign our rights and duties under these T&amp;Cs\n" +
                "\tto any party at any time without your consent. Expiration or\n" +
                "\ttermination of the Term will not affect accrued rights, indemnities,\n" +
                "\texisting commitments or any contractual provision intended to\n" +
                "\tsurvive termination.</p>\n" +
                "<p align=\"justify\" style=\"margin-left: 0.5in\"><br/>\n" +
                "<br/>\n" +
                "\n" +
                "</p></body>";
    }

}
