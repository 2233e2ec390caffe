/*
 * Lists the installed packages with labels and icons, filters them by a search text, and returns
 * the tapped package's name and label as the activity result. Each onResume starts loadApps, whose
 * worker thread queries the packages, drops incomplete entries and sorts them by label. It then
 * builds the adapter and posts showAppList through the handler created in onStart, which runs the
 * UI changes on the main thread. labelCache is shared by that thread and the main thread through
 * the sort, getView, the search filter and the result intent. The search text builds a new adapter
 * from the installedPackages field, and item clicks read whichever adapter is current.
 */
package com.cydero.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydero.pro.R;
import com.cydero.service.CydeRoMainService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.ObjectUtils;
import util.ProVersion;
import util.Utils;

public class ManageOwnAppsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    AppAdapter adapter;
    ListView appList;

    /**
     * Created in onStart on the main thread. onStart runs before onResume, so the handler exists
     * when loadApps posts to it.
     */
    Handler handler;

    /**
     * Starts empty, so showAppList and the search filter do nothing until the loader assigns the
     * sorted list.
     */
    List<PackageInfo> installedPackages = new ArrayList<PackageInfo>();

    /**
     * Concurrent because the loader thread fills it during sorting while the main thread reads and
     * fills it from getView and the search filter.
     */
    final Map<String, String> labelCache = new ConcurrentHashMap<String, String>();


    private void loadApps()
    {
        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Flags 0 asks for the basic package data only. The result depends on whether the
                // direct call or the shell fallback in queryPackages succeeded.
                List<PackageInfo> installedPackages = queryPackages(ManageOwnAppsActivity.this, 0);

                try
                {
                    if (null != installedPackages)
                    {
                        for (Iterator<PackageInfo> iter = installedPackages.iterator(); iter.hasNext(); ) // Remove incomplete entries
                        {
                            PackageInfo packageInfo = iter.next();
                            if (null != packageInfo)
                            {
                                if (null == packageInfo.applicationInfo || null == packageInfo.packageName)
                                {
                                    iter.remove();
                                }
                            } else
                            {
                                iter.remove();
                            }
                        }

                        Comparator<PackageInfo> compare = new Comparator<PackageInfo>()
                        {
                            @Override
                            public int compare(PackageInfo first, PackageInfo second)
                            {
                                String label0 = getAppLabel(first.applicationInfo);
                                String label1 = getAppLabel(second.applicationInfo);

                                // Collator compares labels by the default locale's rules instead
                                // of raw char codes. Each label loaded here is cached for later
                                // lookups.
                                return Collator.getInstance().compare(label0, label1);
                            }
                        };

                        Collections.sort(installedPackages, compare);
                    }

                    // The adapter gets its own copy of the list, so later replacement of the
                    // adapter or the field does not change the other.
                    adapter = new AppAdapter(ManageOwnAppsActivity.this, R.layout.image_textview, new ArrayList<PackageInfo>(installedPackages));
                    // The field takes the list only once it is cleaned and sorted, so the search
                    // filter never copies it while it changes.
                    ManageOwnAppsActivity.this.installedPackages = installedPackages;

                    // The handler belongs to the main thread, so showAppList touches views there
                    // and not on this worker thread.
                    handler.post(showAppList);
                }
                catch (Exception e)
                {
                }
            }

        }).start();
    }

    private List<PackageInfo> queryPackages(Context context, int getPackageFlags)
    {
        PackageManager pm = context.getPackageManager();

        try
        {
            return pm.getInstalledPackages(getPackageFlags);
        }
        catch (Exception e)
        {
            // Fallback: read the package names from the shell package manager
            List<PackageInfo> result = new ArrayList<PackageInfo>();

            BufferedReader r = null;
            try
            {
                // This is the fallback path. Each output line is expected as a prefix, a colon and
                // the package name. The substring starts after the first colon; with no colon,
                // indexOf gives -1 and the whole line is used.
                Process p = Runtime.getRuntime().exec("pm list packages");
                r = new BufferedReader(new InputStreamReader(p.getInputStream()));

                while (true)
                {
                    String line = r.readLine();
                    if (line == null)
                        break;

                    String packageName = line.substring(line.indexOf(':') + 1);
                    try
                    {
                        // A name that getPackageInfo cannot resolve is skipped, and the rest of
                        // the output is still read.
                        result.add(pm.getPackageInfo(packageName, getPackageFlags));
                    }
                    catch (Exception e2)
                    {
                    }
                }
                // The process is waited for only after its whole output has been read.
                p.waitFor();

            }
            catch (Exception e2)
            {
                e2.printStackTrace();
                // On failure, the packages collected up to that point are returned.
                return result;
            }
            finally
            {
                try
                {
                    if (r != null)
                    {
                        r.close();
                    }
                }
                catch (IOException ioException)
                {
                    ioException.printStackTrace();
                }
            }

            return result;
        }

    }

    protected Runnable showAppList = new Runnable()
    {
        @Override
        public void run()
        {
            setProgressBarIndeterminateVisibility(false);
            setProgressBarVisibility(false);

            // With no packages, only the window progress indicators are turned off. The circular
            // spinner stays and the list stays hidden.
            if (ObjectUtils.isEmpty(installedPackages))
            {
                return;
            }

            appList.post(new Runnable()
            {
                @Override
                public void run()
                {
                    findViewById(R.id.progressBarCircularIndeterminate).setVisibility(View.GONE);
                    findViewById(R.id.search).setVisibility(View.VISIBLE);

                    appList.setVisibility(View.VISIBLE);
                    appList.setAdapter(adapter);
                    appList.setItemsCanFocus(false);
                }
            });
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Utils.applyTheme(this);
        // Window features must be requested before content is added, so these calls come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);

        super.onCreate(savedInstanceState);

        // Sets the enter animation. onPause sets the matching exit pair.
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);

        setContentView(R.layout.manage_apps);
        Utils.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        appList = (ListView) findViewById(R.id.listview_apps);
        appList.setOnItemClickListener(this);

        final EditText searchField = (EditText) findViewById(R.id.search);

        searchField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                if (ObjectUtils.isEmpty(installedPackages))
                {
                    return;
                }

                // The trimmed length is compared with each label before matching. For the text "
                // ab " the length is 2, so a label "Tab" (length 3) passes the check and then
                // matches "ab" case-insensitively.
                int currentLength = searchField.getText().toString().trim().length();

                List<PackageInfo> filterResultInfo = new ArrayList<PackageInfo>();

                // The filter iterates over a copy of the field, not over the list the field refers
                // to.
                ArrayList<PackageInfo> arrayList = new ArrayList<PackageInfo>(installedPackages);
                for (Iterator<PackageInfo> iterator = arrayList.iterator(); iterator.hasNext(); )
                {
                    PackageInfo packageInfo = iterator.next();
                    String label = getAppLabel(packageInfo.applicationInfo);

                    int labelLength = label.length();
                    // The length check uses the trimmed text, as the match below does.
                    if (currentLength <= labelLength)
                    {
                        String lowercaseLabel = label.toLowerCase();
                        String searchFieldText = searchField.getText().toString();
                        String lowercaseSearchFieldText = searchFieldText.toLowerCase();
                        String trimmedSearchFieldText = lowercaseSearchFieldText.trim();
                        if (lowercaseLabel.contains(trimmedSearchFieldText))
                        {
                            filterResultInfo.add(packageInfo);
                        }
                    }
                }

                // A new adapter is built for every text change and replaces the loader's one.
                // onItemClick reads this field, so a clicked position maps into the filtered list.
                adapter = new AppAdapter(ManageOwnAppsActivity.this, R.layout.image_textview, filterResultInfo);
                appList.setAdapter(adapter);
            }
        });

        Utils.setupWindow(this);
    }

    @Override
    public void onPause()
    {
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                return true;
            }
            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Without Pro, a message is shown and the activity stays open with no result set.
        if (!ProVersion.isPro(this))
        {
            Toast.makeText(this, R.string.buying_version , Toast.LENGTH_LONG).show();
            return;
        }

        setResult(RESULT_OK, buildResultIntent(adapter.getItem(position)));
        finish();
    }

    private Intent buildResultIntent(PackageInfo packageInfo)
    {
        Intent result = new Intent();
        // The caller receives the package name and label under these two extra keys.
        result.putExtra("APP_PACKAGENAME_", packageInfo.packageName);
        result.putExtra("APP_LABEL", getAppLabel(packageInfo.applicationInfo));
        return result;
    }

    class AppAdapter extends ArrayAdapter<PackageInfo>
    {
        AppAdapter(Context ctx, int textViewResourceId, List<PackageInfo> objs)
        {
            super(ctx, textViewResourceId, objs);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent)
        {
            AppViewHolder holder;

            PackageInfo packageInfo = getItem(position);

            // Recycled rows keep their holder in the view tag, so the child lookups run only when
            // a row is first inflated.
            if (null == convertView)
            {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.image_textview, null);

                holder = new AppViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.textView);
                holder.icon = (ImageView) convertView.findViewById(R.id.imageView);

                convertView.setTag(holder);
            }
            else
            {
                holder = (AppViewHolder) convertView.getTag();
            }

            ApplicationInfo applicationInfo = packageInfo.applicationInfo;

            holder.label.setText(getAppLabel(applicationInfo));

            String packageName = applicationInfo.packageName;

            // Each bound row requests its icon again with size 50 and the false flag.
            holder.icon.setImageBitmap(CydeRoMainService.getAppIcon(packageName, 50, false, getContext()));

            return convertView;
        }

        @Override
        public long getItemId(int position)
        {
            // Every item id is 0, so the id passed to onItemClick carries no information. Clicks
            // use the position instead.
            return 0;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, so the list is reloaded each time the activity returns to the
        // foreground, each time on a new thread.
        loadApps();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        handler = new Handler();
    }

    static class AppViewHolder
    {
        ImageView icon;
        TextView label;
    }

    /**
     * A label is loaded once per package and then served from labelCache.
     */
    private String getAppLabel(ApplicationInfo info)
    {
        // Labels are keyed by package name. On a miss the label is loaded through PackageManager
        // and stored in the cache.
        String label = labelCache.get(info.packageName);

        if (label == null)
        {
            PackageManager pm = getPackageManager();
            label = info.loadLabel(pm).toString();
            labelCache.put(info.packageName, label);
        }

        return ObjectUtils.asString(label);
    }
}
