/*
 * Turns an XML string into a collection of PullUpElement objects of five kinds: action,
 * notification, toast, info and question. parseElements runs an XmlPullParser event loop and keeps
 * at most one element open at a time. A start tag seen while no element is open creates one from
 * its tag name, or from the type attribute of a generic element tag, and fills its common fields
 * from attributes. Later start tags go first to the common-field handler and then to a handler for
 * the element's type, until the end tag matching the opening one closes it. Closed elements are
 * kept only if isValid, and any exception discards everything parsed so far.
 */
package com.bridelor.core.pullup;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullUpXMLTools {

	/**
	 * Pattern for time values, read with Locale.US and, since no zone is set on the formatter, in
	 * the JVM's default time zone.
	 */
	private static final String DATETIME_FORMAT = "yyyy.MM.dd HH:mm";

	/**
	 * Generic wrapper tag whose kind comes from its type attribute instead of its own name.
	 */
	private static final String XML_TAG_ELEMENT = "element";
	private static final String XML_TAG_ELEMENT_STR_ID = "strid";
	private static final String XML_TAG_ELEMENT_LOCALE = "locale";
	private static final String XML_TAG_ELEMENT_TYPE = "type";
	private static final String XML_TAG_ELEMENT_TIME = "time";
	private static final String XML_TAG_ELEMENT_PRIORITY = "priority";
	private static final String XML_TAG_ELEMENT_FIRST_RUN_DELAY = "firstrundelay";
	private static final String XML_TAG_ELEMENT_REPEAT = "repeat";
	private static final String XML_TAG_ELEMENT_RUN_DELAY = "rundelay";
	private static final String XML_TAG_ELEMENT_CANCELABLE = "cancelable";
	private static final String XML_TAG_ELEMENT_VERSION = "version";
	private static final String XML_TAG_ELEMENT_MINVERSION = "minversion";
	private static final String XML_TAG_ELEMENT_MAXVERSION = "maxversion";

	/**
	 * The same text is used for the action element and for its action child; the child does not
	 * close the element, because nextText consumes the child's end tag before the main loop can
	 * see it.
	 */
	private static final String XML_TAG_ELEMENT_ACTION = "action";
	private static final String XML_TAG_ELEMENT_ACTION_ACTION = "action";

	private static final String XML_TAG_ELEMENT_NOTIFICATION = "notification";
	private static final String XML_TAG_ELEMENT_NOTIFICATION_TITLE = "title";
	private static final String XML_TAG_ELEMENT_NOTIFICATION_TEXT = "text";
	private static final String XML_TAG_ELEMENT_NOTIFICATION_TICKET = "ticket";
	private static final String XML_TAG_ELEMENT_NOTIFICATION_ACTION = "action";

	private static final String XML_TAG_ELEMENT_TOAST = "toast";
	private static final String XML_TAG_ELEMENT_TOAST_TEXT = "text";

	private static final String XML_TAG_ELEMENT_INFO = "info";
	private static final String XML_TAG_ELEMENT_INFO_TITLE = "title";
	private static final String XML_TAG_ELEMENT_INFO_TEXT = "text";
	private static final String XML_TAG_ELEMENT_INFO_BUTTON_OK = "buttonok";
	private static final String XML_TAG_ELEMENT_INFO_ACTION_OK = "actionok";

	private static final String XML_TAG_ELEMENT_QUESTION = "question";
	private static final String XML_TAG_ELEMENT_QUESTION_TITLE = "title";
	private static final String XML_TAG_ELEMENT_QUESTION_TEXT = "text";
	private static final String XML_TAG_ELEMENT_QUESTION_BUTTON_YES = "buttonyes";
	private static final String XML_TAG_ELEMENT_QUESTION_ACTION_YES = "actionyes";
	private static final String XML_TAG_ELEMENT_QUESTION_BUTTON_NO = "buttonno";
	private static final String XML_TAG_ELEMENT_QUESTION_ACTION_NO = "actionno";

	/**
	 * Returns epoch milliseconds, or 0 when the text does not match the pattern. A new
	 * SimpleDateFormat per call keeps shared mutable formatter state out of this static method.
	 */
	private static long parseTime (String t) {
		long result = 0;
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATETIME_FORMAT, Locale.US);
			Date date = format.parse(t);
			result = date.getTime();
		} catch (ParseException e) {
		}
		return result;
	}

	/**
	 * Blank or null input yields defaultValue. The trim only guards the emptiness test, so " 15"
	 * still goes to Long.valueOf untrimmed, throws, and falls back to defaultValue; "15" gives 15.
	 */
	private static long parseLong (String s, long defaultValue) {
		long result = defaultValue;
		if (s != null && s.trim().length() != 0) {
			try {
				result = Long.valueOf(s);
			} catch (Throwable t) {
			}
		}
		return result;
	}

	/**
	 * Boolean.valueOf does not throw, so once the input is non-blank defaultValue is ignored:
	 * "TRUE" gives true, while "yes" gives false even when defaultValue is true.
	 */
	private static boolean parseBoolean (String s, boolean defaultValue) {
		boolean result = defaultValue;
		if (s != null && s.trim().length() != 0) {
			try {
				result = Boolean.valueOf(s);
			} catch (Throwable t) {
			}
		}
		return result;
	}

	private static String parseLocaleAttribute (XmlPullParser parser) throws XmlPullParserException, IOException {
		// Reads the locale attribute without a namespace; the result is null when the tag has
		// none.
		return parser.getAttributeValue(null, "locale");
	}

	/**
	 * Stores one translation taken from a text-only child tag.
	 */
	private static void parsePullUpLocalizedString (PullUpLocalizedString string, XmlPullParser parser) throws XmlPullParserException, IOException {
		// The attribute must be read before nextText, because nextText leaves the parser on the
		// end tag, where the start tag's attributes are no longer available. nextText also throws
		// if the tag holds nested markup, which makes parseElements return an empty result.
		String locale = parseLocaleAttribute(parser);
		String text = parser.nextText();
		string.setTranslate(locale, text);
	}

	/**
	 * Tags other than action are ignored, and the parser stays on the start tag.
	 */
	private static void parsePullUpElementAction (PullUpElementAction element, XmlPullParser parser) throws XmlPullParserException, IOException {
		String tag = parser.getName();
		if (XML_TAG_ELEMENT_ACTION_ACTION.equals(tag)) {
			element.setAction(parser.nextText());
		}
	}

	/**
	 * Title, text and ticket each add one locale's translation to their string, so repeated tags
	 * with different locale attributes build up a multi-language value.
	 */
	private static void parsePullUpElementNotification (PullUpElementNotification element, XmlPullParser parser) throws XmlPullParserException, IOException {
		String tag = parser.getName();
		if (XML_TAG_ELEMENT_NOTIFICATION_TICKET.equals(tag)) {
			PullUpLocalizedString string = element.getTicket();
			parsePullUpLocalizedString(string, parser);
		} else
			if (XML_TAG_ELEMENT_NOTIFICATION_TITLE.equals(tag)) {
				PullUpLocalizedString string = element.getTitle();
				parsePullUpLocalizedString(string, parser);
			} else
				if (XML_TAG_ELEMENT_NOTIFICATION_TEXT.equals(tag)) {
					PullUpLocalizedString string = element.getText();
					parsePullUpLocalizedString(string, parser);
				} else
					if (XML_TAG_ELEMENT_NOTIFICATION_ACTION.equals(tag)) {
						element.setAction(parser.nextText());
					}
	}

	/**
	 * Only text is read for a toast; other children are ignored.
	 */
	private static void parsePullUpElementToast (PullUpElementToast element, XmlPullParser parser) throws XmlPullParserException, IOException {
		String tag = parser.getName();
		if (XML_TAG_ELEMENT_TOAST_TEXT.equals(tag)) {
			PullUpLocalizedString string = element.getText();
			parsePullUpLocalizedString(string, parser);
		}
	}

	/**
	 * Same pattern as the notification handler, with an OK button label and an action string for
	 * the OK choice.
	 */
	private static void parsePullUpElementInfo (PullUpElementInfo element, XmlPullParser parser) throws XmlPullParserException, IOException {
		String tag = parser.getName();
		if (XML_TAG_ELEMENT_INFO_TITLE.equals(tag)) {
			PullUpLocalizedString string = element.getTitle();
			parsePullUpLocalizedString(string, parser);
		} else
			if (XML_TAG_ELEMENT_INFO_TEXT.equals(tag)) {
				PullUpLocalizedString string = element.getText();
				parsePullUpLocalizedString(string, parser);
			} else
				if (XML_TAG_ELEMENT_INFO_BUTTON_OK.equals(tag)) {
					PullUpLocalizedString string = element.getButtonOk();
					parsePullUpLocalizedString(string, parser);
				} else
					if (XML_TAG_ELEMENT_INFO_ACTION_OK.equals(tag)) {
						element.setActionOk(parser.nextText());
					}
	}

	/**
	 * Reads titles, texts and button labels as localized strings, and the yes and no actions as
	 * plain text.
	 */
	private static void parsePullUpElementQuestion (PullUpElementQuestion element, XmlPullParser parser) throws XmlPullParserException, IOException {
		String tag = parser.getName();
		if (XML_TAG_ELEMENT_QUESTION_TITLE.equals(tag)) {
			PullUpLocalizedString string = element.getTitle();
			parsePullUpLocalizedString(string, parser);
		} else
			if (XML_TAG_ELEMENT_QUESTION_TEXT.equals(tag)) {
				PullUpLocalizedString string = element.getText();
				parsePullUpLocalizedString(string, parser);
			} else
				if (XML_TAG_ELEMENT_QUESTION_BUTTON_YES.equals(tag)) {
					PullUpLocalizedString string = element.getButtonYes();
					parsePullUpLocalizedString(string, parser);
				} else
					if (XML_TAG_ELEMENT_QUESTION_ACTION_YES.equals(tag)) {
						element.setActionYes(parser.nextText());
					} else
						if (XML_TAG_ELEMENT_QUESTION_BUTTON_NO.equals(tag)) {
							PullUpLocalizedString string = element.getButtonNo();
							parsePullUpLocalizedString(string, parser);
						} else
							if (XML_TAG_ELEMENT_QUESTION_ACTION_NO.equals(tag)) {
								element.setActionNo(parser.nextText());
							}
	}

	/**
	 * Handles one child start tag of an open element. Common fields are tested first, so a
	 * type-specific tag only reaches the switch when it matches none of them. Children are parsed
	 * after the opening tag's attributes, so a child value overrides an attribute value for the
	 * same field.
	 */
	private static void parsePullUpElement (PullUpElement element, XmlPullParser parser) throws XmlPullParserException, IOException {
		String tag = parser.getName();
		if (XML_TAG_ELEMENT_STR_ID.equals(tag)) {
			element.setStrId(parser.nextText());
		} else
			if (XML_TAG_ELEMENT_LOCALE.equals(tag)) {
				element.setLocale(parser.nextText());
			} else
				if (XML_TAG_ELEMENT_TIME.equals(tag)) {
					element.setTime(parseTime(parser.nextText()));
				} else
					if (XML_TAG_ELEMENT_PRIORITY.equals(tag)) {
						element.setPriority(PullUpElementPriority.getByValue(parser.nextText(), PullUpElementPriority.NORMAL));
					} else
						if (XML_TAG_ELEMENT_FIRST_RUN_DELAY.equals(tag)) {
							element.setFirstRunDelay(parseLong(parser.nextText(), 0));
						} else
							if (XML_TAG_ELEMENT_REPEAT.equals(tag)) {
								element.setRepeat(PullUpElementRepeat.getByValue(parser.nextText(), PullUpElementRepeat.ONCE));
							} else
								if (XML_TAG_ELEMENT_RUN_DELAY.equals(tag)) {
									element.setRunDelay(parseLong(parser.nextText(), 0));
								} else
									if (XML_TAG_ELEMENT_CANCELABLE.equals(tag)) {
										element.setCancelable(parseBoolean(parser.nextText(), false));
									} else
										if (XML_TAG_ELEMENT_VERSION.equals(tag)) {
											element.setVersion(parseLong(parser.nextText(), 0));
										} else
											if (XML_TAG_ELEMENT_MINVERSION.equals(tag)) {
												element.setMinVersion(parseLong(parser.nextText(), 0));
											} else
												if (XML_TAG_ELEMENT_MAXVERSION.equals(tag)) {
													element.setMaxVersion(parseLong(parser.nextText(), 0));
												} else
												{
													// Each cast relies on getType matching the subclass
													// that the factory below created for the element.
													switch (element.getType()) {
														case ACTION:
															parsePullUpElementAction((PullUpElementAction) element, parser);
															break;
														case NOTIFICATION:
															parsePullUpElementNotification((PullUpElementNotification) element, parser);
															break;
														case TOAST:
															parsePullUpElementToast((PullUpElementToast) element, parser);
															break;
														case INFO:
															parsePullUpElementInfo((PullUpElementInfo) element, parser);
															break;
														case QUESTION:
															parsePullUpElementQuestion((PullUpElementQuestion) element, parser);
													}
												}
	}

	/**
	 * Maps a kind name to a new element and returns null for an unknown or null name. Attributes
	 * are applied only when present, so fields left out keep whatever the constructor set.
	 * Malformed numbers fall back to 0 through parseLong, and an unknown priority or repeat value
	 * falls back to NORMAL or ONCE.
	 */
	private static PullUpElement parsePullUpElement (XmlPullParser parser, String tag, boolean parseAttributes) throws XmlPullParserException, IOException {
		PullUpElement element = null;
		if (XML_TAG_ELEMENT_ACTION.equals(tag)) {
			element = new PullUpElementAction();
		} else
			if (XML_TAG_ELEMENT_NOTIFICATION.equals(tag)) {
				element = new PullUpElementNotification();
			} else
				if (XML_TAG_ELEMENT_TOAST.equals(tag)) {
					element = new PullUpElementToast();
				} else
					if (XML_TAG_ELEMENT_INFO.equals(tag)) {
						element = new PullUpElementInfo();
					} else
						if (XML_TAG_ELEMENT_QUESTION.equals(tag)) {
							element = new PullUpElementQuestion();
						}

		if (element != null && parseAttributes) {
			String s;

			s = parser.getAttributeValue(null, XML_TAG_ELEMENT_STR_ID);
			if (s != null) {
				element.setStrId(s);
			}

			s = parser.getAttributeValue(null, XML_TAG_ELEMENT_LOCALE);
			if (s != null) {
				element.setLocale(s);
			}

			s = parser.getAttributeValue(null, XML_TAG_ELEMENT_TIME);
			if (s != null) {
				element.setTime(parseTime(s));
			}

			s = parser.getAttributeValue(null, XML_TAG_ELEMENT_PRIORITY);
			if (s != null) {
				element.setPriority(PullUpElementPriority.getByValue(s, PullUpElementPriority.NORMAL));
			}

			s = parser.getAttributeValue(null, XML_TAG_ELEMENT_FIRST_RUN_DELAY);
			if (s != null) {
				element.setFirstRunDelay(parseLong(s, 0));
			}

			s = parser.getAttributeValue(null, XML_TAG_ELEMENT_REPEAT);
			if (s != null) {
				element.setRepeat(PullUpElementRepeat.getByValue(s, PullUpElementRepeat.ONCE));
			}

			s = parser.getAttributeValue(null, XML_TAG_ELEMENT_RUN_DELAY);
			if (s != null) {
				element.setRunDelay(parseLong(s, 0));
			}

			s = parser.getAttributeValue(null, XML_TAG_ELEMENT_CANCELABLE);
			if (s != null) {
				element.setCancelable(parseBoolean(s, false));
			}

			s = parser.getAttributeValue(null, XML_TAG_ELEMENT_VERSION);
			if (s != null) {
				element.setVersion(parseLong(s, 0));
			}

			s = parser.getAttributeValue(null, XML_TAG_ELEMENT_MINVERSION);
			if (s != null) {
				element.setMinVersion(parseLong(s, 0));
			}

			s = parser.getAttributeValue(null, XML_TAG_ELEMENT_MAXVERSION);
			if (s != null) {
				element.setMaxVersion(parseLong(s, 0));
			}
		}

		return element;
	}

	/**
	 * Accepts both <element type="toast"> and <toast>; a generic tag without a type attribute
	 * yields null.
	 */
	private static PullUpElement parsePullUpElement (XmlPullParser parser) throws XmlPullParserException, IOException {
		PullUpElement result;
		String tag = parser.getName();
		if (XML_TAG_ELEMENT.equals(tag)) {
			String type = parser.getAttributeValue(null, XML_TAG_ELEMENT_TYPE);
			result = parsePullUpElement(parser, type, true);
		} else {
			result = parsePullUpElement(parser, tag, true);
		}
		return result;
	}

	/**
	 * Returns the valid elements in document order. After a parse failure it returns
	 * Collections.emptyList(), which is immutable, so callers that add to the result must expect
	 * both an ArrayList and an immutable list.
	 */
	public static Collection<PullUpElement> parseElements (String xml) {
		Collection<PullUpElement> result;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			// With namespaces off, tag names are compared exactly as written, prefix included.
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xpp.setInput(new StringReader(xml));
			result = new ArrayList<PullUpElement>();
			int eventType = xpp.getEventType();
			PullUpElement currentElement = null;
			String currentTag = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tag = xpp.getName();
						// While an element is open, every start tag, however deeply nested, is
						// treated as one of its children.
						if (currentElement != null) {
							parsePullUpElement(currentElement, xpp);
						} else {
							currentElement = parsePullUpElement(xpp);
							if (currentElement != null) {
								// Remembered only when an element was created, so unknown
								// top-level tags and their end tags are skipped.
								currentTag = tag;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tag = xpp.getName();
						// The tag name alone marks the end of the element; child end tags already
						// consumed by nextText never arrive here.
						if (currentElement != null && currentTag != null && currentTag.equals(tag)) {
							// An invalid element is dropped silently, but the loop still resets so
							// the next top-level tag can start a new element.
							if (currentElement.isValid()) {
								result.add(currentElement);
							}
							currentElement = null;
							currentTag = null;
						}
						break;
				}
				eventType = xpp.next();
			}
		} catch (Throwable t) {
			result = Collections.emptyList();
		}
		return result;
	}
}
