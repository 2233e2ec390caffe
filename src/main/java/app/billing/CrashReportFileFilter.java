/*
 * File name filter that hands each directory and name to CrashlyticsReportPersistence.b and
 * returns its answer.
 */
package app.billing;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class CrashReportFileFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String filename) {
		return CrashlyticsReportPersistence.b(dir, filename);
	}
}
