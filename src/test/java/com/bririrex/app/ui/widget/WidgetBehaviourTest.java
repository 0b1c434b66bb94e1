/*
 * Exercises the app's own list, text, photo and dialog widgets inside a bare activity. Gestures
 * are built as sequences of MotionEvents sent through dispatchTouchEvent, and the main looper is
 * advanced by idle() between steps. Each test adds its widget to a fresh FrameLayout that fills
 * the activity, so the widget is laid out at full size before it is touched. drag, tap and
 * doubleTap share one downTime field and set it before their first event, so every event of a
 * gesture carries the same down time plus an offset.
 */
package com.bririrex.app.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.LinearLayoutForListView.LinearLayoutForListView;
import com.bririrex.app.ui.widget.LinearLayoutForListView.ListAdapter;
import com.bririrex.app.ui.widget.adapter.recycler.ItemBinder;
import com.bririrex.app.ui.widget.adapter.recycler.MultiTypeAdapter;
import com.bririrex.app.ui.widget.adapter.recycler.RecyclerItemDelegate;
import com.bririrex.app.ui.widget.dialog.CancelableLoadingDialog;
import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;
import com.bririrex.app.ui.widget.photoviewer.PhotoView;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshAndSwipeMenu;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;
import com.bririrex.app.ui.widget.swipemenulstview.OnMenuItemClickListener;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The widget behaviours the list, comment and photo screens rest on, with the widgets on screen
 * in an activity and driven by touches as a finger would. They need nothing of the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetBehaviourTest {
    private Activity activity;
    private FrameLayout root;
    /**
     * The down time of the gesture in progress; send() stamps each event with it and with an event
     * time offset from it, so it must be set before a gesture's first send.
     */
    private long downTime;

    @Before
    public void showActivity() {
        // setup() creates, starts and resumes the activity; a FrameLayout is its whole content,
        // and each test's widget goes into it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    @Test
    public void listRefreshesByPullAndCompleteResets() {
        PullToRefreshListView list = new PullToRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"one", "two", "three"}));
        // BOTH lets the list be pulled at its top for onPullDownToRefresh and at its end for
        // onPullUpToRefresh.
        list.setMode(PullMode.BOTH);
        final List<String> pulls = new ArrayList<String>();
        list.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls.add("up");
            }
        });
        show(list);

        // A short pull springs back without a refresh.
        drag(list, 100, 50, 100, 80);
        // The drag above moves only 30 px, from y 50 to 80, too little to refresh; idle lets the
        // list settle back to scrollY 0.
        idle();
        assertTrue(pulls.isEmpty());
        assertEquals(0, list.getScrollY());

        // A 400 px pull, y 50 to 450 in ten 40 px steps, fires the pull-down callback once before
        // any idle, so it runs during the touch events.
        drag(list, 100, 50, 100, 450);
        assertEquals(1, pulls.size());
        assertEquals("down", pulls.get(0));
        idle();
        // After settling, the header stays in view, which shows as a negative scrollY.
        assertTrue("the header shows while refreshing", list.getScrollY() < 0);

        // While refreshing a new pull starts nothing.
        drag(list, 100, 50, 100, 450);
        assertEquals(1, pulls.size());

        // onRefreshComplete ends the refreshing state; after idle the list is back at scrollY 0
        // and a new pull can start a refresh.
        list.onRefreshComplete();
        idle();
        assertEquals(0, list.getScrollY());

        // The short list also sits at its end: a pull up asks for the next page.
        drag(list, 100, 400, 100, 0);
        // The second callback recorded, after the earlier down, must be the pull-up.
        assertEquals("up", pulls.get(1));
    }

    @Test
    public void swipeMenuDeleteCallsListenerWithRowPosition() {
        PullToRefreshAndSwipeMenu list = new PullToRefreshAndSwipeMenu(activity);
        // The delete item's width in px; the row should open exactly this far, and the tap lands
        // in its middle.
        final int itemWidth = 120;
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                deleteItem.setIcon(R.drawable.delete_car);
                deleteItem.setBackground(R.drawable.menu_item_background);
                deleteItem.setWidth(itemWidth);
                menu.addMenuItem(deleteItem);
            }
        });
        final List<int[]> clicks = new ArrayList<int[]>();
        list.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicks.add(new int[] {position, index});
                // The listener returns false; the test still expects the menu to close after the
                // click.
                return false;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"car 0", "car 1", "car 2", "car 3"}));
        show(list);

        ListView listView = list.getRefreshableView();
        // getChildAt counts header views, so adding their count picks the data row at position 2,
        // the third car.
        View row = listView.getChildAt(listView.getHeaderViewsCount() + 2);
        int width = listView.getWidth();
        int y = row.getTop() + row.getHeight() / 2;
        // A leftward swipe of 290 px starting 10 px inside the right edge, wider than the menu;
        // the row must still open only by itemWidth.
        drag(listView, width - 10, y, width - 300, y);
        idle();
        assertEquals("the row is open by the menu's width", itemWidth, row.getScrollX());
        assertTrue(clicks.isEmpty());

        // width - itemWidth / 2 is the middle of the opened item; with itemWidth 120 that is 60 px
        // in from the list's right edge.
        tap(listView, width - itemWidth / 2, y);
        idle();
        assertEquals(1, clicks.size());
        // The listener gets the row's data position, 2, and the item's index within the menu, 0.
        assertEquals(2, clicks.get(0)[0]);
        assertEquals(0, clicks.get(0)[1]);
        assertEquals("the menu closes after the click", 0, row.getScrollX());
    }

    @Test
    public void typedEmojiShowsAsItsDrawableAndIsSentEncoded() {
        EmojiconEditText editText = new EmojiconEditText(activity);
        show(editText);

        // The text goes in through the input connection as a keyboard sends it; a cursor position
        // of 1 places the cursor after the committed text.
        editText.onCreateInputConnection(new EditorInfo()).commitText("hi \uD83D\uDE03", 1);

        Editable text = editText.getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // "hi " takes indexes 0 to 2, and the emoji, a surrogate pair of two chars, takes 3 and 4,
        // so the span runs from 3 to 5.
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
        assertEquals(R.drawable.emoji_1f603, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
        // getString gives the text for sending, with the emoji as its code point in decimal inside
        // double brackets: 128515 is 0x1F603, the number in the drawable's name.
        assertEquals("hi [[128515]]", editText.getString());
    }

    @Test
    public void storedEmojiShowsAsItsDrawable() {
        EmojiconTextView textView = new EmojiconTextView(activity);
        show(textView);

        // Both numbers turn back into characters: 10084 is 0x2764, a single char, and 128515
        // becomes a surrogate pair; each gets an ImageSpan, in text order.
        textView.setString("nice [[10084]] trip [[128515]]");

        assertEquals("nice \u2764 trip \uD83D\uDE03", textView.getText().toString());
        android.text.Spanned shown = (android.text.Spanned) textView.getText();
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(R.drawable.emoji_2764, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.emoji_1f603, shadowOf(spans[1].getDrawable()).getCreatedFromResId());
    }

    @Test
    public void photoZoomsOnDoubleTapAndBackOnTheNext() {
        PhotoView photoView = new PhotoView(activity);
        // The starting scale is capped at 1.0, so the 200 by 100 bitmap is not enlarged to fit,
        // which the assert below checks.
        photoView.setMaxInitialScale(1.0f);
        photoView.setZoomEnabled(true);
        show(photoView);
        photoView.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        float fitted = scaleOf(photoView);
        assertEquals(1.0f, fitted, 0.001f);
        assertTrue(photoView.atLeftEdge(10, 10));

        // The first double tap doubles the scale to 2.0, and the second returns it to the fitted
        // 1.0.
        doubleTap(photoView, photoView.getWidth() / 2, photoView.getHeight() / 2);
        assertEquals(2.0f, scaleOf(photoView), 0.001f);

        doubleTap(photoView, photoView.getWidth() / 2, photoView.getHeight() / 2);
        assertEquals(1.0f, scaleOf(photoView), 0.001f);
    }

    @Test
    public void zoomedPhotoPansInsteadOfTurningThePage() {
        PhotoView photoView = new PhotoView(activity);
        show(photoView);
        // A bitmap exactly the view's size touches both edges, so both edge checks are true before
        // zooming.
        photoView.setBitmap(Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue(photoView.atLeftEdge(0, 0) && photoView.atRightEdge(0, 0));

        // Once zoomed, the image overhangs both sides, so neither edge is reached.
        doubleTap(photoView, photoView.getWidth() / 2, photoView.getHeight() / 2);
        assertFalse(photoView.atLeftEdge(0, 0));
        assertFalse(photoView.atRightEdge(0, 0));

        // Dragging right by the view's full width pans the image to its left edge, while the right
        // side still overhangs.
        drag(photoView, 100, 100, 100 + photoView.getWidth(), 100);
        assertTrue("panned as far right as it goes", photoView.atLeftEdge(0, 0));
        assertFalse(photoView.atRightEdge(0, 0));
    }

    @Test
    public void rowsListGivenAgainReplaceTheFormerRows() {
        LinearLayoutForListView rows = new LinearLayoutForListView(activity);
        show(rows);

        rows.setAdapter(textRows(Arrays.asList("one", "two", "three")));
        // The second adapter must replace the first adapter's three rows, not add two more.
        rows.setAdapter(textRows(Arrays.asList("four", "five")));
        idle();

        assertEquals(2, rows.getChildCount());
        assertEquals("four", ((TextView) rows.getChildAt(0)).getText().toString());
    }

    private ListAdapter<String> textRows(List<String> texts) {
        return new ListAdapter<String>(activity, texts) {
            @Override
            public View getView(int position) {
                TextView row = new TextView(activity);
                row.setText(getItem(position));
                return row;
            }
        };
    }

    @Test
    public void recyclerListGivenFewerItemsShowsJustThose() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MultiTypeAdapter<TextBinder> adapter = new MultiTypeAdapter<TextBinder>(activity);
        list.setAdapter(adapter);
        show(list);

        // Three items and then one, with idle after each so the RecyclerView lays out; only the
        // one new row may remain.
        adapter.setItems(Arrays.asList(new TextBinder("one"), new TextBinder("two"), new TextBinder("three")));
        idle();
        assertEquals(3, list.getChildCount());
        adapter.setItems(Arrays.asList(new TextBinder("four")));
        idle();

        assertEquals(1, list.getChildCount());
        assertEquals("four", ((TextView) list.getChildAt(0)).getText().toString());
    }

    /**
     * Row holder built from the platform's simple_list_item_1 layout; bindViews keeps its text1
     * view, which TextBinder.bind fills.
     */
    public static class TextDelegate extends RecyclerItemDelegate {
        TextView text;

        @Override
        protected void bindViews(View rootView) {
            text = (TextView) rootView.findViewById(android.R.id.text1);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    static class TextBinder implements ItemBinder<TextDelegate, String> {
        final String text;

        TextBinder(String text) {
            this.text = text;
        }

        @Override
        public void bind(Context ctx, TextDelegate delegate, int position, MultiTypeAdapter adapter) {
            delegate.text.setText(text);
        }

        @Override
        public void onDataLoaded(String data) {
        }
    }

    @Test
    public void waitingDialogStaysOpenAndShowsTheProgressSet() {
        // Built with one hint line and an OK label; setProgress(40) must turn the hint into 40%
        // while the dialog stays open.
        WaitingCancelDialog dialog = new WaitingCancelDialog(activity, Arrays.asList("Saving"), "OK");
        dialog.show();
        idle();

        dialog.setProgress(40);
        idle();

        assertTrue(dialog.isShowing());
        assertEquals("40%", ((TextView) dialog.findViewById(R.id.hint_view)).getText().toString());
    }

    @Test
    public void cancelableLoadingDialogShowsTheProgressSet() {
        CancelableLoadingDialog dialog = new CancelableLoadingDialog(activity, "Scanning");
        dialog.show();
        idle();

        dialog.setProgress(40);
        idle();

        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        // The bar is reached by the first child at each of three levels below the content view, so
        // this depends on the dialog layout's nesting; a set progress must also leave it
        // determinate.
        ProgressBar bar = (ProgressBar) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertFalse(bar.isIndeterminate());
        assertEquals(40, bar.getProgress());
    }

    private static float scaleOf(PhotoView photoView) {
        float[] values = new float[9];
        photoView.getImageMatrix().getValues(values);
        // MSCALE_X holds the horizontal scale of the image matrix, 1.0 at the fitted size in these
        // tests.
        return values[Matrix.MSCALE_X];
    }

    private void show(View view) {
        // MATCH_PARENT both ways, so the widget takes the activity's full content size; idle lets
        // the layout pass run.
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        idle();
    }

    private static void idle() {
        // Runs every main-looper task due in the next 500 ms of the looper's clock, enough for the
        // animations and posted work these tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        downTime = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, 0, fromX, fromY);
        // Ten moves 10 ms apart, each a tenth of the way; drag(list, 100, 50, 100, 450) sends y
        // 90, 130 and so on up to 450, then lifts at 110 ms.
        for (int step = 1; step <= 10; step++) {
            send(view, MotionEvent.ACTION_MOVE, step * 10, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10);
        }
        send(view, MotionEvent.ACTION_UP, 110, toX, toY);
    }

    private void tap(View view, float x, float y) {
        downTime = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, 0, x, y);
        // Down and up 50 ms apart at the same point.
        send(view, MotionEvent.ACTION_UP, 50, x, y);
    }

    private void doubleTap(View view, float x, float y) {
        downTime = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, 0, x, y);
        send(view, MotionEvent.ACTION_UP, 50, x, y);
        // The second down comes 150 ms after the first, within the platform's double-tap timeout,
        // so the pair counts as a double tap; idle then lets the zoom finish.
        send(view, MotionEvent.ACTION_DOWN, 150, x, y);
        send(view, MotionEvent.ACTION_UP, 200, x, y);
        idle();
    }

    private void send(View view, int action, long at, float x, float y) {
        // metaState is 0, and the event time is downTime plus the given offset; the event goes
        // back to the pool with recycle once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
