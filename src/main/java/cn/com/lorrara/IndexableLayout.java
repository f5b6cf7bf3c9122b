/*
 * Shows a main IndexableAdapter's rows and any SimpleHeaderAdapter sections in one RecyclerView,
 * with a letter bar laid over its right edge. rebuild flattens the header sections first, then the
 * main adapter's sorted items, into rows. It records each title's letter and row position in the
 * parallel lists letters and letterPositions. RowAdapter maps rows to view types and hands
 * creating and binding to the row's own IndexableAdapter. IndexBar draws the letters and scrolls
 * to letterPositions on touch, and the main adapter triggers rebuild again through its
 * DataObserver when setDatas finishes.
 */
package cn.com.lorrara;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.lorrara.database.DataObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows grouped under index titles (header sections first) with a side index bar on the
 * right: touching a letter scrolls to its title row.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class IndexableLayout extends FrameLayout {

    private static class Row {
        IndexableAdapter adapter;
        boolean title;
        String text;
        Object entity;
        int originalPosition;
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final IndexBar indexBar;
    private final List<Row> rows = new ArrayList<>();
    // Entry i is the bar letter of the i-th title row and letterPositions entry i is that row's
    // index in rows, so addTitle must grow both together.
    private final List<String> letters = new ArrayList<>();
    private final List<Integer> letterPositions = new ArrayList<>();
    // Adapters in first-seen order; an adapter's index picks its view types, and the list is never
    // cleared, so a type keeps its meaning across rebuilds.
    private final List<IndexableAdapter> adapters = new ArrayList<>();
    private final List<SimpleHeaderAdapter> headers = new ArrayList<>();
    private IndexableAdapter adapter;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RowAdapter());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams(dp(24), LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    // The observer reruns rebuild when setDatas posts its sorted items on the main thread; the
    // immediate rebuild shows whatever items the adapter holds now, an empty list before its first
    // setDatas.
    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setDataObserver(new DataObserver() {
            @Override
            public void onInited() {
                rebuild();
            }
        });
        rebuild();
    }

    // rebuild reads adapter.items, so setAdapter has to be called before any header is added.
    public <T extends IndexableEntity> void addHeaderAdapter(SimpleHeaderAdapter<T> header) {
        headers.add(header);
        rebuild();
    }

    // Clearing all three lists first keeps rows, letters and letterPositions in step; header
    // sections go in the order they were added, before the main items.
    private void rebuild() {
        rows.clear();
        letters.clear();
        letterPositions.clear();
        for (SimpleHeaderAdapter header : headers) {
            addTitle(header.adapter, header.index, header.indexTitle);
            for (int i = 0; i < header.datas.size(); i++) {
                addContent(header.adapter, header.datas.get(i), i);
            }
        }
        String last = null;
        for (Object o : adapter.items) {
            IndexableAdapter.Item item = (IndexableAdapter.Item) o;
            // A title is added whenever the index changes, which groups correctly only because
            // setDatas leaves items sorted with equal letters together and "#" last; e.g. indexes
            // B, B, C, # give titles B, C, #.
            if (!item.index.equals(last)) {
                last = item.index;
                addTitle(adapter, item.index, item.index);
            }
            addContent(adapter, item.entity, item.originalPosition);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        indexBar.invalidate();
    }

    private void addTitle(IndexableAdapter a, String index, String text) {
        letters.add(index);
        letterPositions.add(rows.size());
        Row row = new Row();
        row.adapter = a;
        row.title = true;
        row.text = text;
        rows.add(row);
        if (!adapters.contains(a)) {
            adapters.add(a);
        }
    }

    private void addContent(IndexableAdapter a, Object entity, int originalPosition) {
        Row row = new Row();
        row.adapter = a;
        row.entity = entity;
        row.originalPosition = originalPosition;
        rows.add(row);
    }

    // Rounds to the nearest pixel: dp(18) at density 1.5 is 27 + 0.5, cast to 27.
    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // view type = adapter number * 2, + 1 for content rows (adapters only grow, so types stay stable)
        @Override
        public int getItemViewType(int position) {
            // Two types per adapter: with adapters [H, M], a title of M is 1*2+0 = 2 and a content
            // row of M is 3; onCreateViewHolder reverses this with viewType/2 and viewType%2.
            Row row = rows.get(position);
            return adapters.indexOf(row.adapter) * 2 + (row.title ? 0 : 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            IndexableAdapter a = adapters.get(viewType / 2);
            return viewType % 2 == 0 ? a.onCreateTitleViewHolder(parent) : a.onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Row row = rows.get(position);
            if (row.title) {
                row.adapter.onBindTitleViewHolder(holder, row.text);
            } else {
                row.adapter.onBindContentViewHolder(holder, (IndexableEntity) row.entity);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time because the row may have moved since binding; content
                    // clicks also report the row's index in the list given to setDatas, or in the
                    // header's datas.
                    int current = holder.getAdapterPosition();
                    if (row.title) {
                        row.adapter.titleListener.onItemClick(v, current, row.text);
                    } else {
                        row.adapter.contentListener.onItemClick(v, row.originalPosition, current, row.entity);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    /** Side bar of index letters, drawn in equal slots centred vertically. */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(Context context) {
            super(context);
            paint.setColor(Color.GRAY);
            paint.setTextSize(dp(11));
            paint.setTextAlign(Paint.Align.CENTER);
        }

        private float slot() {
            // Height divided by the letter count, capped at 18dp; e.g. 1000px tall, 25 letters,
            // density 2: 40 against 36, so each slot is 36px and top() is (1000 - 900) / 2 = 50.
            return letters.isEmpty() ? 0 : Math.min((float) getHeight() / letters.size(), dp(18));
        }

        private float top() {
            return (getHeight() - slot() * letters.size()) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float slot = slot(), top = top();
            for (int i = 0; i < letters.size(); i++) {
                // Puts the text's vertical middle at the slot's middle; ascent is negative, so
                // subtracting half of descent plus ascent moves the baseline down.
                float y = top + slot * i + slot / 2 - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (letters.isEmpty()) {
                return false;
            }
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                // With top 50 and slot 36, y=130 gives 2; touches above or below the column are
                // clamped to the first or last letter.
                int i = (int) ((event.getY() - top()) / slot());
                i = Math.max(0, Math.min(letters.size() - 1, i));
                layoutManager.scrollToPositionWithOffset(letterPositions.get(i), 0);
            }
            // Returning true while letters exist keeps the MOVE events coming, so a drag along the
            // bar keeps scrolling.
            return true;
        }
    }
}
