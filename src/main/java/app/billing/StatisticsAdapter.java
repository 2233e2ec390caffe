/*
 * Shows one bar chart of notification counts per app for a period picked in a spinner. Binding
 * restores the saved spinner position. Each selection saves that position, builds start and end
 * day strings and calls populateChart. populateChart counts MessageRecord rows per package from
 * AppMessagesDatabase, orders the bars with EntryValueComparator and sets them on the holder's
 * chart with app logos as icons.
 */
package app.billing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.cydero.database.AppMessagesDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StatisticsAdapter extends RecyclerView.Adapter {
	/**
	 * Static and shared. Formatting keeps only the day, so every query bound built from it falls
	 * at that day's 00:00:00 once the time is appended.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	public final int logoSize;
	public final Context context;

	public StatisticsAdapter(Context context) {
		logoSize = 30;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// Exactly one row: the chart with its spinner.
		return 1;
	}

	/**
	 * Mutable, so a package's count is bumped in place after a single map lookup.
	 */
	public static final class BarValueHolder {
		public int count = 0;
	}

	public final Drawable loadAppLogo(String pkg) {
		// Wrapping the bitmap with the context's resources gives the drawable the display density.
		Bitmap logoBitmap = MainService.getLogoBitmap(pkg, logoSize, LogoType.APP_LOGO, context);
		return new BitmapDrawable(context.getResources(), logoBitmap);
	}

	public final void populateChart(ChartViewHolder holder, String start, String end) {
		// Query all notifications within the date range
		AppMessagesDatabase db = AppMessagesDatabase.getInstance(context);
		AppMessageDao dao = db.getNotificationDao();
		List<MessageRecord> notifications = dao.getNotification(start, end);

		// Group by package and count
		Map<String, BarValueHolder> packageCounts = new HashMap<>();
		// For example, records from packages A, A and B leave A with count 2 and B with count 1.
		// An empty result leaves the map, and so the chart data, empty.
		for (MessageRecord record : notifications) {
			BarValueHolder valueHolder = packageCounts.get(record.getPackageName());
			if (valueHolder == null) {
				valueHolder = new BarValueHolder();
				packageCounts.put(record.getPackageName(), valueHolder);
			}
			valueHolder.count++;
		}

		// Create entries for the chart
		List<BarEntry> entries = new ArrayList<>();
		// These first positions follow HashMap iteration order, which is not fixed. The loop after
		// sorting passes each entry new positions through g.
		int index = 0;
		for (Map.Entry<String, BarValueHolder> entry : packageCounts.entrySet()) {
			// Get icon for the package
			Drawable icon = loadAppLogo(entry.getKey());
			// Create entry with package logo
			entries.add(new BarEntry(
				index * 10,
				entry.getValue().count,
				icon));
			index++;
		}

		// Sort entries in ascending order
		Collections.sort(entries, new EntryValueComparator());

		// Create dataset
		ChartBarDataSet dataSet = new ChartBarDataSet(new ArrayList<>(), null);
		int xIndex = 0;
		// After sorting, entries are passed 0, 10, 20 and so on through g in sorted order, so
		// three packages get 0, 10 and 20.
		for (BarEntry entry : entries) {
			entry.g(xIndex);
			dataSet.addEntry(entry);
			xIndex += 10; // Add some spacing between bars
		}
		dataSet.setDrawIcons(true);
		dataSet.setIconsOffset(new ChartPoint(40, 0));
		dataSet.setColors(ChartColors.DEFAULT_COLORS);
		dataSet.setValueFormatter(new DecimalValueFormatter(0));

		// Create data object
		ChartBarData data = new ChartBarData(dataSet);
		data.setValueTextSize(10f);
		data.setBarWidth(5f);

		// Set data to chart
		holder.chart.q();
		holder.chart.setData(data);
	}

	public void bindStatisticsSpinner(final ChartViewHolder holder, int position) {
		int lastPos = CydeRoHelper.getIntPref(context, "STATISTIC_LAST_SPINNER_POS", 0);
		// A stored value below 0 or greater than the spinner's item count falls back to 0, the
		// first spinner item.
		if (lastPos < 0 || lastPos > holder.spinner.getAdapter().getCount()) {
			lastPos = 0;
		}
		holder.spinner.setSelection(lastPos);
		holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				// Saved before the range is built, so the choice persists even for a position that
				// yields no range.
				CydeRoHelper.putIntPref(context, "STATISTIC_LAST_SPINNER_POS", position);
				Date startDate = null;
				Date endDate = null;

				// Positions 0 to 3 must match the order of the four labels in setupSpinner. Only
				// the day of each Date survives formatting, so today plus one day gives tomorrow's
				// midnight as the end bound.
				if (position == 0) { // Today
					// Set start date to today 00:00:00
					Calendar todayCal = Calendar.getInstance(Locale.US);
					todayCal.add(Calendar.DAY_OF_YEAR, 1);
					startDate = new Date();
					endDate = todayCal.getTime();
				} else if (position == 1) { // Yesterday
					// Set start date to yesterday 00:00:00
					Calendar yesterdayCal = Calendar.getInstance(Locale.US);
					yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
					// Yesterday runs from yesterday's day string to today's, each followed by
					// 00:00:00.
					startDate = yesterdayCal.getTime();
					endDate = new Date();
				} else if (position == 2) { // Last seven days
					// Set start date to 7 days ago 00:00:00
					Calendar sevenDaysAgoCal = Calendar.getInstance(Locale.US);
					// Start is seven days back, and the end is tomorrow, the same end bound as
					// Today.
					sevenDaysAgoCal.add(Calendar.DAY_OF_YEAR, -7);
					Calendar tomorrowCal = Calendar.getInstance(Locale.US);
					tomorrowCal.add(Calendar.DAY_OF_YEAR, 1);
					startDate = sevenDaysAgoCal.getTime();
					endDate = tomorrowCal.getTime();
				} else if (position == 3) { // Last thirty days
					// Set start date to 30 days ago 00:00:00
					Calendar thirtyDaysAgoCal = Calendar.getInstance(Locale.US);
					thirtyDaysAgoCal.add(Calendar.DAY_OF_YEAR, -30);
					Calendar tomorrowCal = Calendar.getInstance(Locale.US);
					tomorrowCal.add(Calendar.DAY_OF_YEAR, 1);
					startDate = thirtyDaysAgoCal.getTime();
					endDate = tomorrowCal.getTime();
				}

				// Any other position leaves startDate null, so the chart keeps its previous data.
				if (startDate != null) {
					populateChart(holder, dateFormat.format(startDate) + "00:00:00", dateFormat.format(endDate) + "00:00:00");
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});
	}

	@Override
	public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflate the chart layout
		View view = LayoutInflater.from(context)
			.inflate(LayoutIds2.statistic_bar_layout, parent, false);
		return new ChartViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holderRaw, int position) {
		ChartViewHolder holder = (ChartViewHolder) holderRaw;
		bindStatisticsSpinner(holder, position);
	}

	// Sorts entries in ascending order
	public static class EntryValueComparator implements Comparator<Entry> {
		@Override
		public int compare(Entry e1, Entry e2) {
			// Orders by the sign of the difference of the c() values. With 3 and 5 the difference
			// is -2, so Float.compare returns a negative number and the first entry sorts first.
			return Float.compare(e1.c() - e2.c(), 0f);
		}
	}

	public static class ChartViewHolder extends RecyclerView.ViewHolder {
		public BarChart chart;
		public Spinner spinner;

		public ChartViewHolder(View v) {
			super(v);
			initChart(v);
			setupSpinner(v);
		}

		public final void setupSpinner(View v) {
			// Set up spinner
			spinner = v.findViewById(ViewIds.spinner);
			// The order of these four labels defines positions 0 to 3, which onItemSelected turns
			// into date ranges.
			ArrayAdapter<String> adapter = new ArrayAdapter<>(v.getContext(),
				android.R.layout.simple_spinner_item, android.R.id.text1,
				Arrays.asList(
					v.getContext().getString(ResourceIds.today),
					v.getContext().getString(ResourceIds.yesterday),
					v.getContext().getString(ResourceIds.last_seven_days),
					v.getContext().getString(ResourceIds.last_thirty_days))
			);
			spinner.setAdapter(adapter);
			adapter.setDropDownViewResource(SupportLayouts.support_simple_spinner_dropdown_item);
		}

		public void initChart(View v) {
			// Find the chart view
			chart = v.findViewById(ViewIds.barChart);

			// Configure chart appearance
			chart.setDrawBarShadow(false);
			chart.setDrawValueAboveBar(false);
			chart.y().g(false);
			chart.setMaxVisibleValueCount(60);
			chart.setPinchZoom(false);
			chart.setDrawGridBackground(false);

			// Configure X axis
			ChartXAxis xAxis = chart.K();
			xAxis.setPosition(ChartXAxis.Position.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setEnabled(false);
			xAxis.setDrawLabels(false);
			// Granularity 10 matches the spacing of 10 between the bar positions used in
			// populateChart.
			xAxis.setGranularity(10f);

			// Configure Y axis
			ChartYAxis leftAxis = chart.b0();
			leftAxis.setDrawGridLines(false);
			leftAxis.setDrawLabels(true);
			leftAxis.setAxisMinimum(0f);

			// Configure Y axis right
			ChartYAxis rightAxis = chart.d0();
			rightAxis.setDrawGridLines(false);
			rightAxis.setDrawLabels(false);
			rightAxis.setAxisMinimum(0f);

			chart.setFitBars(true);
			chart.o(1000, 2500);

			chart.G().g(false);
		}
	}
}
