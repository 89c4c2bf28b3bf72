package com.tallavan.travel.widget.swipelayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps track of the open rows of an adapter that implements SwipeAdapterInterface. Each bound row
 * is passed to initialize (or updateConvertView) with its position; its SwipeLayout then opens or
 * closes to match, and reports back when the user opens or closes it. In Single mode, opening a
 * row closes the others.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    public enum Mode {Single, Multiple}

    private final RecyclerView.Adapter adapter;
    private final Map<SwipeLayout, Tracker> shownLayouts = new HashMap<>();
    private final Set<Integer> openPositions = new LinkedHashSet<>();
    private Mode mode = Mode.Single;

    public SwipeItemMangerImpl(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void initialize(View target, int position) {
        updateConvertView(target, position);
    }

    public void updateConvertView(View target, int position) {
        View view = target.findViewById(((SwipeAdapterInterface) adapter).getSwipeLayoutResourceId(position));
        if (!(view instanceof SwipeLayout)) {
            return;
        }
        SwipeLayout layout = (SwipeLayout) view;
        Tracker tracker = shownLayouts.get(layout);
        if (tracker == null) {
            tracker = new Tracker();
            shownLayouts.put(layout, tracker);
            layout.addSwipeListener(tracker);
        }
        tracker.position = position;
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout shown : new ArrayList<>(shownLayouts.keySet())) {
            if (shown != layout) {
                shown.close();
            }
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(openPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> layouts = new ArrayList<>();
        for (Map.Entry<SwipeLayout, Tracker> entry : shownLayouts.entrySet()) {
            if (openPositions.contains(entry.getValue().position)) {
                layouts.add(entry.getKey());
            }
        }
        return layouts;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        openPositions.clear();
    }

    /** Follows one SwipeLayout and the position it shows now. */
    private class Tracker extends SimpleSwipeListener {
        int position;

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Mode.Single) {
                closeAllExcept(layout);
                openPositions.clear();
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }
}
