/*
 * Turns the "cids" children of an XML response into Publication objects. call builds a fresh
 * Publication for each cid node and copies each present attribute onto it. It keeps the
 * Publication only if some field was set to a value that differs from a new Publication's. Nodes
 * without a usable date are skipped, and the root is reset after the last node is read.
 */
package app.catalog6;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.catalog.Publication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import logging.Logger;
import app.xml.XmlNode;

public final class IssueListParser implements Callable<List<Publication>> {

	public final XmlNode root;

	public IssueListParser(XmlNode root) {
		this.root = root;
	}

	@Override
	public List<Publication> call() {
		final List<Publication> result = new ArrayList<>();
		// The formatters are made per call because SimpleDateFormat holds mutable state; Locale.US
		// keeps parsing independent of the device locale.
		SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat dateTimeParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		// A null root gives an empty list.
		if (root != null) {
			final XmlNode cidsNode = root.getChildByName("cids");
			for (final XmlNode cidNode : cidsNode.children) {
				boolean changed = false;
				final Publication issue = new Publication();

				// The cid is lower-cased with Locale.US, so its stored form does not depend on the
				// device locale.
				issue.cid = cidNode.getAttribute("cid").toLowerCase(Locale.US);

				try {
					final String sDate = cidNode.getAttribute("date");
					// A missing or empty date drops this node, and so does a date that fails to
					// parse below.
					if (TextUtils.isEmpty(sDate)) {
						continue;
					}
					final Date date = dateParser.parse(sDate);
					// Each comparison is against the new Publication's defaults, so changed
					// records whether any attribute moved a field off its default.
					if (!date.equals(issue.issueDate)) {
						changed = true;
						issue.issueDate = date;
					}
				} catch (ParseException e) {
					Logger.log(e);
					continue;
				}

				Date dateExpiry;
				try {
					final String expiryString = cidNode.getAttribute("activated");
					if (TextUtils.isEmpty(expiryString)) {
						// Without an activation time the current time is used, the same as on a
						// parse failure.
						dateExpiry = new Date();
					} else {
						dateExpiry = dateTimeParser.parse(expiryString);
					}
				} catch (ParseException e) {
					dateExpiry = new Date(); // fall back to current date
					Logger.log(e);
				}
				if (!dateExpiry.equals(issue.expiryDate)) {
					changed = true;
					issue.expiryDate = dateExpiry;
				}

				if (cidNode.getAttribute("layout-version") != null) {
					// A non-numeric value throws NumberFormatException here, as in the other
					// numeric attributes; nothing catches it, so it ends the whole call.
					final int layoutVersion = Integer.parseInt(cidNode.getAttribute("layout-version"));
					if (issue.radioCount != layoutVersion) {
						changed = true;
						issue.radioCount = layoutVersion;
					}
				}

				if (cidNode.getAttribute("sound-disabled") != null) {
					final int kind = Integer.parseInt(cidNode.getAttribute("sound-disabled"));
					if (issue.kind != kind) {
						changed = true;
						issue.kind = kind;
					}
				}

				// expunge-id wins when both it and expunge-version are present.
				if (cidNode.getAttribute("expunge-id") != null) {
					final String expungeVersion = cidNode.getAttribute("expunge-id");
					if (!expungeVersion.equals(issue.expungeVersion)) {
						changed = true;
						issue.expungeVersion = expungeVersion;
					}
				} else if (cidNode.getAttribute("expunge-version") != null) {
					final String expungeVersion = cidNode.getAttribute("expunge-version");
					if (!expungeVersion.equals(issue.expungeVersion)) {
						changed = true;
						issue.expungeVersion = expungeVersion;
					}
				}

				if (cidNode.getAttribute("issue-version") != null) {
					int issueVersion = Integer.parseInt(cidNode.getAttribute("issue-version"));
					if (issue.issueVersion != issueVersion) {
						changed = true;
						issue.issueVersion = issueVersion;
					}
				}

				if (cidNode.getAttribute("width") != null) {
					final int orderIndex = Integer.parseInt(cidNode.getAttribute("width"));
					if (issue.orderIndex != orderIndex) {
						changed = true;
						issue.orderIndex = orderIndex;
					}
				}

				if (cidNode.getAttribute("height") != null) {
					final int position = Integer.parseInt(cidNode.getAttribute("height"));
					if (issue.position != position) {
						changed = true;
						issue.position = position;
					}
				}

				if (changed) {
					result.add(issue);
				}
			}

			// reset runs after the loop, and only when a root was given.
			root.reset();
		}

		return result;
	}
}
