package com.test.rommatch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.test.rommatch.R;
import com.test.rommatch.adapters.PermissionListAdapter;
import com.test.rommatch.entity.AutoPermission;

import java.util.ArrayList;

/**
 * Shows a running repair: the activity's permission list with each row's state as the repair
 * reports it, and a bar of how many are on.
 */
public class PermissionProcessFragment extends Fragment {

    /**
     * The list is filled once in onCreate and never changes size afterwards, so the bar's maximum
     * set from it stays right.
     */
    private final ArrayList<AutoPermission> permissions = new ArrayList<>();
    private PermissionListAdapter adapter;
    private ProgressBar progressBar;

    /**
     * The fragment takes no values; the two parameters are left over from the template and the
     * callers pass null.
     */
    public static PermissionProcessFragment newInstance(String param1, String param2) {
        return new PermissionProcessFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same list, in the same order, that the activity gives its list fragment, so the
        // positions the repair reports match these rows.
        ArrayList<AutoPermission> data = requireActivity().getIntent().getParcelableArrayListExtra("dataListKey");
        // Null when the activity was started without the extra; the list then stays empty and the
        // bar's maximum is 0.
        if (data != null) {
            permissions.addAll(data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permission_process, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listView = view.findViewById(R.id.permission_process_rv);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given this same list, so setState on an element changes what its row
        // binds.
        adapter = new PermissionListAdapter(permissions, false);
        listView.setAdapter(adapter);
        progressBar = view.findViewById(R.id.permission_process_bar);
        // Example: 5 permissions give a maximum of 5, and 2 rows on show the bar at 2 of 5.
        progressBar.setMax(permissions.size());
        updateProgress();
    }

    /**
     * Sets the state (1 on, other values off) of the row at position; positions outside the list
     * are ignored.
     */
    public void updatePermissionState(int state, int position) {
        if (position < 0 || position >= permissions.size()) {
            return;
        }
        permissions.get(position).setState(state);
        // The repair can report before the view exists; the state is still kept in the list, and
        // the adapter built later shows it.
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
        updateProgress();
    }

    private void updateProgress() {
        // There is no bar before onViewCreated; onViewCreated calls this method, so the count
        // catches up then.
        if (progressBar == null) {
            return;
        }
        // Recounted from all rows each time, so a row reported on twice still counts once.
        int on = 0;
        for (AutoPermission permission : permissions) {
            if (permission.isStateOn()) {
                on++;
            }
        }
        progressBar.setProgress(on);
    }
}
