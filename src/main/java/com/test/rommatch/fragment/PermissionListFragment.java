package com.test.rommatch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.PermissionUtils;
import com.test.rommatch.R;
import com.test.rommatch.activity.PermissionListActivity;
import com.test.rommatch.adapters.PermissionListAdapter;
import com.test.rommatch.entity.AutoPermission;

import java.util.ArrayList;

/**
 * The permission list of PermissionListActivity. A tap on a row opens that permission's settings
 * page; the repair (startRepair) opens the pages of the permissions still off one after another,
 * each when the user comes back from the previous one, while the activity shows the process
 * fragment. Once all are on, the activity finishes with allowStop true.
 */
public class PermissionListFragment extends Fragment {

    private static final String ARG_PERMISSIONS = "permissions";
    private static final String ARG_DATA_LOADED = "dataLoaded";

    private ArrayList<AutoPermission> permissions = new ArrayList<>();
    private boolean dataLoaded;
    private PermissionListAdapter adapter;

    /**
     * A repair run is going on.
     */
    private boolean repairing;
    /**
     * Position of the permission whose settings page the repair opened last.
     */
    private int repairPosition;
    /**
     * A settings page was opened and the user has not come back yet.
     */
    private boolean waitingForSettings;
    /**
     * This screen went to the background after the settings page was opened, so the next resume
     * is the user coming back.
     */
    private boolean leftForSettings;

    public static PermissionListFragment newInstance(ArrayList<AutoPermission> permissions, boolean dataLoaded) {
        PermissionListFragment fragment = new PermissionListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PERMISSIONS, permissions);
        args.putBoolean(ARG_DATA_LOADED, dataLoaded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A null list keeps the empty one, so the adapter never gets null.
            ArrayList<AutoPermission> data = getArguments().getParcelableArrayList(ARG_PERMISSIONS);
            if (data != null) {
                permissions = data;
            }
            dataLoaded = getArguments().getBoolean(ARG_DATA_LOADED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permission_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listView = view.findViewById(R.id.permission_list_rv);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PermissionListAdapter(permissions, true);
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> openSettings(position));
        listView.setAdapter(adapter);

        view.findViewById(R.id.close_iv).setOnClickListener(v -> host().finishWithResult(false));
        view.findViewById(R.id.permission_list_repair_btn).setOnClickListener(v -> startRepair());

        // States are read before a possible auto repair, so continueRepair passes over permissions
        // that are already on.
        refreshStates();
        // Opened for the one-touch repair (see PermissionRetainDialog), the repair starts at once.
        if (!PermissionListActivity.active) {
            startRepair();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses with no settings page opened are not marked, so the resumes that follow them are
        // ignored.
        if (waitingForSettings) {
            leftForSettings = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are needed: when the repair opens a page from onViewCreated, the first resume
        // still follows and must not count as the user's return.
        if (!waitingForSettings || !leftForSettings) {
            return;
        }
        waitingForSettings = false;
        leftForSettings = false;
        refreshStates();
        if (repairing) {
            // repairPosition still points at the permission whose page was opened, so its new
            // state is reported before moving on.
            AutoPermission permission = permissions.get(repairPosition);
            host().updateProcess(permission.getState(), repairPosition);
            repairPosition++;
            continueRepair();
        } else if (allGranted()) {
            host().finishWithResult(true);
        }
    }

    /**
     * Stops a running repair and reads every permission's state again.
     */
    public void reset() {
        // Clearing both flags makes the next resume a plain one, even if a settings page is still
        // open.
        repairing = false;
        repairPosition = 0;
        waitingForSettings = false;
        leftForSettings = false;
        refreshStates();
    }

    /**
     * Starts the repair from the first permission, showing the process fragment.
     */
    public void startRepair() {
        repairing = true;
        // Starts at 0 every time, so permissions that are already on are checked again and passed
        // over.
        repairPosition = 0;
        host().showProcessFragment();
        continueRepair();
    }

    /**
     * Opens the page of the next permission still off from repairPosition; at the end of the list
     * the repair stops, finishing the activity when all are on or going back to the list.
     */
    private void continueRepair() {
        while (repairPosition < permissions.size()) {
            AutoPermission permission = permissions.get(repairPosition);
            host().updateProcess(permission.getState(), repairPosition);
            if (!permission.isStateOn()) {
                openSettings(repairPosition);
                return;
            }
            repairPosition++;
        }
        // Reached after every position is passed; a permission still off after its page was opened
        // stays off, so the list may be shown again.
        repairing = false;
        if (allGranted()) {
            host().finishWithResult(true);
        } else {
            host().showListFragment();
        }
    }

    private void openSettings(int position) {
        // leftForSettings is cleared so that an earlier pause cannot make the next resume count as
        // the return.
        waitingForSettings = true;
        leftForSettings = false;
        // Row taps and the repair both use this path, so both wait for the user's return in
        // onResume.
        JumpUtils.openTabOrFallback(getActivity(), permissions.get(position).getType());
    }

    /**
     * Reads each permission's state; before the list is loaded the rows keep theirs.
     */
    private void refreshStates() {
        // getContext() is null once the fragment is detached; the rows then also keep their
        // states.
        if (!dataLoaded || getContext() == null) {
            return;
        }
        PermissionUtils.refreshStates(getContext(), permissions);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean allGranted() {
        // An empty list counts as all on.
        for (AutoPermission permission : permissions) {
            if (!permission.isStateOn()) {
                return false;
            }
        }
        return true;
    }

    private PermissionListActivity host() {
        // Casts the activity, so this fragment works only inside PermissionListActivity and only
        // while attached.
        return (PermissionListActivity) getActivity();
    }
}
