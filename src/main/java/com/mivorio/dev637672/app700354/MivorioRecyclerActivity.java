/*
 * Builds the dashboard list. Each activity class name becomes a component in this app's package,
 * shown by its manifest label in a one-line row, and tapping a row starts that component.
 * Subclasses supply the names through getActivityClasses, or by overriding getItemNames.
 */
package com.mivorio.dev637672.app700354;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the app's screens, one item per activity class name, each labelled as its activity is in
 * the manifest; a tap opens that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void setLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already called setLayout, so the recycler view can be found here.
        super.onCreate(savedInstanceState);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        recyclerView.setAdapter(new ItemAdapter(getItemNames()));
    }

    /**
     * The activity class names, relative to the package.
     */
    protected String[] getItemNames() {
        return getActivityClasses();
    }

    private final class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        private final String[] names;

        ItemAdapter(String[] names) {
            this.names = names;
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // A name such as "Gallery113032" becomes the class Gallery113032 in this package;
            // every name is treated as relative, so a fully qualified name would get the package
            // prefixed a second time.
            holder.bind(new ComponentName(getPackageName(), getPackageName() + "." + names[position]));
        }
    }

    private final class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView label;
        /**
         * Replaced on every bind, so a recycled row always opens the screen it currently shows.
         */
        private ComponentName component;

        ItemHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(android.R.id.text1);
            itemView.setOnClickListener(this);
        }

        void bind(ComponentName component) {
            this.component = component;
            PackageManager packageManager = getPackageManager();
            try {
                // loadLabel gives the activity's own manifest label and falls back to the
                // application label when the activity has none.
                label.setText(packageManager.getActivityInfo(component, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                // A name with no matching activity still gets a row, labelled with the short class
                // name, which starts with a dot when the class lies inside the package.
                label.setText(component.getShortClassName());
            }
        }

        @Override
        public void onClick(View view) {
            // An explicit intent, so it reaches exactly the bound component.
            startActivity(new Intent().setComponent(component));
        }
    }
}
