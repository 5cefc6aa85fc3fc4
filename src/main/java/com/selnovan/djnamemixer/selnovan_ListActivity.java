/*
 * Base for the app's pick-one screens. A subclass calls showList from onCreate with a heading, its
 * labels and the label chosen so far, and receives taps through onPick. showList sets the content
 * view, so it must run before any view lookup. The back button finishes without calling onPick,
 * which leaves the current choice as it was.
 */
package com.selnovan.djnamemixer;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A screen with the app's header and one list of labels, the current one ticked. Tapping a row
 * calls onPick with its position.
 */
public abstract class selnovan_ListActivity extends AppCompatActivity {

    protected void showList(String heading, final String[] labels, final String current) {
        setContentView(R.layout.selnovan_activity_list);
        TextView headingText = findViewById(R.id.headingMain);
        headingText.setText(heading);
        headingText.setTypeface(AppFonts.loadAppTypeface(this));
        // The shared layout's next button has no role on a pick screen, so it is hidden.
        findViewById(R.id.nextTV).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.selnovan_recycle_items, R.id.pretv, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Rows are recycled, so the tick is set both ways on every bind. Matching is by
                // label text, so duplicate labels are all ticked, and a null current ticks none.
                row.findViewById(R.id.ticked).setVisibility(labels[position].equals(current) ? View.VISIBLE : View.GONE);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index into labels, and subclasses use it to index their own
                // parallel arrays.
                onPick(position);
            }
        });
    }

    /**
     * Each subclass shown stores the choice in statics and then calls finish.
     */
    protected abstract void onPick(int position);
}
