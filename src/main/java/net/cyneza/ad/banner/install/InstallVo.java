/*
 * A mutable holder. ClickRunnable fills record and startDate, and leaves endDate null.
 */
package net.cyneza.ad.banner.install;

import java.util.Date;

/** One install: what is installed, from the click to the package broadcast. */
public class InstallVo {
	public InstallRecord record;
	public Date startDate;
	public Date endDate;
}
