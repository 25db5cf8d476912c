/*
 * Tests the pull-up feature end to end. A local JDK HttpServer serves an XML feed whose body the
 * url helper sets, and PullUpManager loads, filters and runs the feed's elements. The tests check
 * parsing of attribute and child-tag forms, filtering by priority, locale and app version, timing
 * rules for repeats and first-run delay, and what each element kind does on screen. The default
 * locale is set to US before each test and restored after, because locale matching depends on it.
 */
package com.bridelor.core.pullup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.bridelor.locmgr.ActivityMain;
import com.bridelor.locmgr.LocMgrTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

// Instrumented so that System.currentTimeMillis in the manager follows Robolectric's clock
@Config(instrumentedPackages = "com.bridelor.core.pullup")
public class PullUpTest extends LocMgrTestBase {

	private HttpServer mServer;
	/**
	 * The server's handler thread reads this while the test thread writes it, hence volatile.
	 */
	private volatile String mFeed;
	private Locale mLocale;

	@Before
	public void serve() throws Exception {
		// Saved so that stop can restore the JVM-wide default for later tests.
		mLocale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		// Port 0 lets the system pick a free port, which url reads back.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/pullup.xml", x -> {
			// Each request serves the current mFeed, so one server provides a different feed in
			// each test.
			byte[] b = mFeed.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count, so non-ASCII text is
			// not cut short.
			x.sendResponseHeaders(200, b.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(b);
			}
		});
		mServer.start();
	}

	@After
	public void stop() {
		mServer.stop(0);
		Locale.setDefault(mLocale);
	}

	private String url(String elements) {
		// Wraps the elements in the pullup root element.
		mFeed = "<pullup>" + elements + "</pullup>";
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/pullup.xml";
	}

	private static List<String> ids(Collection<PullUpElement> elements) {
		List<String> r = new ArrayList<>();
		// Builds the id with "/locale" appended when the element has one, e.g. "l1/US".
		for (PullUpElement e : elements) r.add(e.getStrId() + (e.getLocale() == null ? "" : "/" + e.getLocale()));
		return r;
	}

	private static String view(ShadowActivity a) {
		// Each call takes the next started intent off the shadow's queue, so successive calls see
		// successive launches.
		Intent i = a.getNextStartedActivity();
		return i.getAction() + " " + i.getData();
	}

	@Test
	public void requestRunsEachKind() throws Exception {
		ActivityMain a = launch().get();
		// Dialogs that were already shown are counted so that the indexes below point at the ones
		// this feed adds.
		int dialogs = ShadowDialog.getShownDialogs().size();
		new PullUpManager(a).request(url("<action strid='a'><action>http://x.example/a</action></action>"
				+ "<info strid='b'><title>Info</title><text>Read me</text><buttonok>Open</buttonok><actionok>http://x.example/ok</actionok></info>"
				+ "<notification strid='c'><ticket>Tick</ticket><title>News</title><text>Body</text><action>http://x.example/n</action></notification>"
				+ "<question strid='d'><title>Q</title><text>Rate?</text><buttonyes>Sure</buttonyes><actionyes>http://x.example/yes</actionyes></question>"
				+ "<toast strid='e'><text>Toasted</text></toast>"));
		// elements run in id order, so the toast comes last
		for (int i = 0; i < 1500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			// request returns before the elements run, so the loop polls for up to 1500 × 20 ms of
			// real time, idling the looper each round.
			Thread.sleep(20);
			idle();
		}
		assertEquals("Toasted", ShadowToast.getTextOfLatestToast());
		ShadowActivity sa = shadowOf(a);
		// The first launch is the action element's VIEW intent for its URL.
		assertEquals(Intent.ACTION_VIEW + " http://x.example/a", view(sa));

		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Only info and question add dialogs; the action, notification and toast add none.
		assertEquals(dialogs + 2, shown.size());
		AlertDialog info = (AlertDialog) shown.get(dialogs);
		assertEquals("Info", shadowOf(info).getTitle());
		assertEquals("Read me", shadowOf(info).getMessage());
		Button ok = info.getButton(AlertDialog.BUTTON_POSITIVE);
		// The buttonok text replaces the default OK label.
		assertEquals("Open", ok.getText());
		ok.performClick();
		idle();
		assertEquals(Intent.ACTION_VIEW + " http://x.example/ok", view(sa));

		AlertDialog question = (AlertDialog) shown.get(dialogs + 1);
		assertEquals("Rate?", shadowOf(question).getMessage());
		// The question gives no text for the no button, so the platform's default label is used.
		assertEquals(a.getString(android.R.string.no), question.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals("Sure", question.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Intent.ACTION_VIEW + " http://x.example/yes", view(sa));

		List<Notification> ns = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, ns.size());
		Notification n = ns.get(0);
		assertEquals("Tick", n.tickerText.toString());
		assertEquals("News", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Body", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's content intent carries the URL from its action tag.
		assertEquals("http://x.example/n", shadowOf(n.contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void parsing() {
		List<PullUpElement> list = new ArrayList<>(PullUpXMLTools.parseElements("<pullup>"
				+ "<toast strid='attrs' priority='HIGH' repeat='EVERY_DAY' cancelable='true' firstrundelay='5' minversion='2' maxversion='3' locale='de'>"
				+ "<text>plain</text></toast>"
				+ "<toast><strid>tags</strid><priority>100</priority><repeat>3</repeat><cancelable>true</cancelable>"
				+ "<firstrundelay>5</firstrundelay><minversion>2</minversion><maxversion>3</maxversion><locale>de</locale><text>b</text></toast>"
				+ "<element type='info' strid='generic'><text>plain</text><text locale='US'>american</text></element>"
				// invalid: no text, no id, no type
				+ "<toast strid='notext'/><info><text>x</text></info><element strid='notype'><text>x</text></element>"
				+ "</pullup>"));
		// The three invalid elements are dropped. The attribute and child-tag forms parse alike:
		// priority "HIGH" and "100" both give HIGH, and repeat "EVERY_DAY" and "3" both give
		// EVERY_DAY.
		assertEquals(List.of("attrs/de", "tags/de", "generic"), ids(list));
		for (PullUpElement e : list.subList(0, 2)) {
			assertEquals(PullUpElementPriority.HIGH, e.getPriority());
			assertEquals(PullUpElementRepeat.EVERY_DAY, e.getRepeat());
			assertTrue(e.isCancelable());
			assertEquals(5, e.getFirstRunDelay());
			assertEquals(2, e.getMinVersion());
			assertEquals(3, e.getMaxVersion());
		}
		// With the default locale set to US, the text marked locale='US' is chosen.
		String locale = new PullUpManager(app()).getLocale();
		assertEquals("american", ((PullUpElementInfo) list.get(2)).getText().getTranslate(locale));
		// A text with no variant for the locale falls back to its plain form.
		assertEquals("plain", ((PullUpElementToast) list.get(0)).getText().getTranslate(locale));
	}

	@Test
	public void filters() {
		// Every toast gets repeat='EVERY_REQUEST' through replace, so the first load does not hide
		// any element from the second.
		String url = url(("<toast strid='low' priority='LOW'><text>x</text></toast>"
				+ "<toast strid='high' priority='HIGH'><text>x</text></toast>"
				// the current country's variant wins over the default in either order
				+ "<toast strid='l1'><text>x</text></toast><toast strid='l1' locale='US'><text>x</text></toast>"
				+ "<toast strid='l2' locale='us'><text>x</text></toast><toast strid='l2'><text>x</text></toast>"
				+ "<toast strid='l3' locale='FR'><text>x</text></toast>"
				// the app's versionCode is 1
				+ "<toast strid='v0' minversion='2'><text>x</text></toast>"
				+ "<toast strid='v1' minversion='1'><text>x</text></toast>"
				+ "<toast strid='v2' maxversion='1'><text>x</text></toast>").replace("<toast ", "<toast repeat='EVERY_REQUEST' "));
		PullUpManager m = new PullUpManager(app());
		// The HIGH threshold keeps only the HIGH element.
		assertEquals(List.of("high"), ids(m.loadActiveElements(url, PullUpElementPriority.HIGH)));
		// At LOW the results come in id order. l1 and l2 resolve to their US variant in either
		// order, and lower-case "us" matches too. l3 (FR) is dropped, and v0 is dropped because
		// its minversion of 2 exceeds the version code 1, while min and max bounds of 1 both pass.
		assertEquals(List.of("high", "l1/US", "l2/us", "low", "v1", "v2"), ids(m.loadActiveElements(url, PullUpElementPriority.LOW)));
	}

	@Test
	public void useTime() {
		ActivityMain a = launch().get();
		// The question needs an activity to show its dialog in.
		PullUpManager m = new PullUpManager(a);
		String url = url("<toast strid='once'><text>x</text></toast>"
				+ "<toast strid='every' repeat='EVERY_REQUEST'><text>x</text></toast>"
				+ "<question strid='q' repeat='EVERY_REQUEST' cancelable='true'><text>Rate?</text></question>"
				+ "<toast strid='later' firstrundelay='86400000'><text>x</text></toast>");
		for (PullUpElement e : m.loadActiveElements(url, PullUpElementPriority.LOW)) {
			// Only the question is run. 'once' is still missing from the next load, even though it
			// never ran here.
			if (e instanceof PullUpElementQuestion) e.execute(m);
		}
		idle();
		// the user cancels the question: it does not come again
		ShadowDialog.getLatestDialog().onBackPressed();
		idle();
		// Cancelling keeps the question away even though it repeats on every request, and 'later'
		// is held back by its delay.
		assertEquals(List.of("every"), ids(m.loadActiveElements(url, PullUpElementPriority.LOW)));

		// The delay of 86,400,000 ms is 24 h: after 23 h 'later' is still withheld, and after one
		// more hour it is returned.
		ShadowSystemClock.advanceBy(Duration.ofHours(23));
		assertEquals(List.of("every"), ids(m.loadActiveElements(url, PullUpElementPriority.LOW)));
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		assertEquals(List.of("every", "later"), ids(m.loadActiveElements(url, PullUpElementPriority.LOW)));
	}
}
