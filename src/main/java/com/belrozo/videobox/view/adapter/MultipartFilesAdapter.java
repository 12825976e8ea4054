/*
 * Backs a horizontal RecyclerView strip of attachment cards of three kinds: image or video files
 * added by path, link cards built from AppMessagePre, and chat app message previews. Each card
 * sits in the ordered items list that drives display and in one per-kind list, and itemsByPath
 * maps a path or preview title to its card so repeated adds can be skipped. Each add method
 * returns early on empty input, toasts and stops when the strip is full, filters known keys, trims
 * the batch to the free card slots and appends. getItemViewType gives each card a type code that
 * onCreateViewHolder and onBindViewHolder use to create and fill the matching nested view holder.
 */
package com.belrozo.videobox.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.view.mm.MMFilePreSendView;
import com.bumptech.glide.RequestManager;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import us.zoom.proguard.AppLinkItem;
import us.zoom.proguard.AppMessagePre;
import us.zoom.proguard.AppMessagePreviewItem;
import us.zoom.proguard.BaseViewHolder;
import us.zoom.proguard.ImageBinder;
import us.zoom.proguard.ImageFileItem;
import us.zoom.proguard.ImageItem;
import us.zoom.proguard.ItemTypeProvider;
import us.zoom.proguard.ListItem;
import us.zoom.proguard.PreviewRemoveListener;
import us.zoom.proguard.SelectionCallback;
import us.zoom.proguard.ToastUtils;
import us.zoom.videomeetings.R;

import kotlin.Unit;

public final class MultipartFilesAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Card limit used when a constructor's mask has bit 4 set, as the two-argument constructor
     * does.
     */
    private static final int DEFAULT_MAX_CARDS = 10;

    /**
     * Link limit used when the mask has bit 8 set; addChatPreviews compares it against
     * previewItems.
     */
    private static final int DEFAULT_MAX_LINKS = 5;

    public static final Companion Companion = new Companion(null);
    /**
     * View type codes from getItemViewType; onCreateViewHolder picks a holder and onBindViewHolder
     * picks a binding from the same code.
     */
    private static final int TYPE_CHAT_PREVIEW = 1;
    private static final int TYPE_FILE = 256;
    private static final int TYPE_IMAGE = 16;
    private static final int TYPE_IMAGE_VIDEO = 17;
    private static final int TYPE_UNKNOWN = -1;
    /**
     * Reset by clearAll and the replaceWith methods, recomputed by addImagePaths and
     * ImageRemoveCallback, and read through isAllImagesLoaded.
     */
    private boolean allImagesLoaded;

    private final Context context;

    /**
     * Image cards in insertion order, holding the same objects that appear in items.
     */
    private final List<ImageFileItem> imageItems;

    /**
     * Link cards made by addAppMessagePreviews, the same objects that appear in items.
     */
    private final List<AppLinkItem> linkItems;

    /**
     * Every card in display order; getItemCount, getItemViewType and each binding read positions
     * from this list, so removals must also touch the matching per-kind list.
     */
    private final List<ListItem> items;

    /**
     * Key index shared by all kinds: image and link cards are stored under their path, chat
     * previews under their preview title.
     */
    private final HashMap<String, ListItem> itemsByPath;

    /**
     * Writes the index it receives into selectedPosition; created once in the constructor and
     * exposed through getOnIndexChangedListener.
     */
    private final Function1<Integer, Unit> onIndexChangedListener;

    /**
     * Chat preview cards in insertion order; buildChatPreviewMessages turns them back into
     * messages in this order.
     */
    private final List<AppMessagePreviewItem> previewItems;

    /**
     * Upper bound on items.size() across all kinds; isFull and the trimming step of each add
     * method compare against it.
     */
    private final int maxCardsNumber;

    private final int maxLinksNumber;

    /**
     * Used to post toasts from other threads and to choose layout params in onCreateViewHolder;
     * replaced by attachRecyclerView.
     */
    private RecyclerView recyclerView;
    /**
     * Last index reported through onIndexChangedListener; starts at 0.
     */
    private int selectedPosition;

    /**
     * Holds no members; the DefaultConstructorMarker overload only forwards to the private
     * constructor.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public MultipartFilesAdapter(Context mContext, RecyclerView mRecyclerView) {
        // Mask 12 sets bits 4 and 8, so the two zero limits are ignored and the adapter gets 10
        // cards and 5 links.
        this(mContext, mRecyclerView, 0, 0, 12, null);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mRecyclerView, "mRecyclerView");
    }

    /**
     * All collections start empty. The limits are taken as given with no range check, so a card
     * limit of 0 makes isFull true at once.
     */
    public MultipartFilesAdapter(Context mContext, RecyclerView mRecyclerView, int maxCardsNumber, int maxLinksNumber) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mRecyclerView, "mRecyclerView");
        this.context = mContext;
        this.recyclerView = mRecyclerView;
        this.maxCardsNumber = maxCardsNumber;
        this.maxLinksNumber = maxLinksNumber;
        this.items = new ArrayList<>();
        this.previewItems = new ArrayList<>();
        this.imageItems = new ArrayList<>();
        this.linkItems = new ArrayList<>();
        this.itemsByPath = new HashMap<>(16);
        // Function object whose boxed invoke unwraps the Integer and forwards to the int overload,
        // which sets selectedPosition on the enclosing adapter.
        final class OnIndexChangedListener extends Lambda<Unit> implements Function1<Integer, Unit> {
            OnIndexChangedListener() {
                super(1);
            }

            @Override
            public Unit invoke(Integer index) {
                invoke(index.intValue());
                return Unit.INSTANCE;
            }

            public final void invoke(int index) {
                MultipartFilesAdapter.this.setSelectedPosition(index);
            }
        }
        this.onIndexChangedListener = new OnIndexChangedListener();
    }

    // Fills in the default limits for the bits set in mask
    public MultipartFilesAdapter(Context context, RecyclerView recyclerView, int maxCardsNumber, int maxLinksNumber, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 4 gives maxCardsNumber DEFAULT_MAX_CARDS, bit 8 gives maxLinksNumber DEFAULT_MAX_LINKS.
        this(context, recyclerView, (mask & 4) != 0 ? DEFAULT_MAX_CARDS : maxCardsNumber, (mask & 8) != 0 ? DEFAULT_MAX_LINKS : maxLinksNumber);
    }

    /**
     * Static accessor to the private items list, used by ImageRemoveCallback and
     * ChatPreviewViewHolder to remove cards directly.
     */
    public static final List<ListItem> getItems(MultipartFilesAdapter adapter) {
        return adapter.items;
    }

    /**
     * When bit 16 of mask is set, durationSeconds is replaced by null. All other arguments pass through
     * unchanged.
     */
    public static void replaceWithPath$default(MultipartFilesAdapter multipartFilesAdapter, String selectedPath, RequestManager glide, int mediaType, boolean deletable, Integer durationSeconds, SelectionCallback selectionCallback, int mask, Object marker) {
        multipartFilesAdapter.replaceWithPath(selectedPath, glide, mediaType, deletable, (mask & 16) != 0 ? null : durationSeconds, selectionCallback);
    }

    /**
     * Same mask rule as replaceWithPath$default: bit 16 replaces durationSeconds with null before
     * delegating to replaceWithPaths.
     */
    public static void replaceWithPaths$default(MultipartFilesAdapter multipartFilesAdapter, List selectedPaths, RequestManager glide, int mediaType, boolean deletable, Integer durationSeconds, SelectionCallback selectionCallback, int mask, Object marker) {
        multipartFilesAdapter.replaceWithPaths(selectedPaths, glide, mediaType, deletable, (mask & 16) != 0 ? null : durationSeconds, selectionCallback);
    }

    /**
     * Bit 16 of mask replaces durationSeconds with null before delegating to addImagePaths; the
     * other arguments pass through.
     */
    public static void addImagePaths$default(MultipartFilesAdapter multipartFilesAdapter, List selectedPaths, RequestManager glide, int mediaType, boolean deletable, Integer durationSeconds, SelectionCallback selectionCallback, int mask, Object marker) {
        multipartFilesAdapter.addImagePaths(selectedPaths, glide, mediaType, deletable, (mask & 16) != 0 ? null : durationSeconds, selectionCallback);
    }

    /**
     * Target of the runnable that showToastSafely posts; shows the text as a long toast.
     */
    private static final void showToastLambda(String content) {
        Intrinsics.checkNotNullParameter(content, "$content");
        ToastUtils.show(content, Toast.LENGTH_LONG);
    }

    public static void performShowToast(String content) {
        showToastLambda(content);
    }

    /**
     * Wraps the single preview in a one-element list so it goes through the same empty, full,
     * duplicate and trimming checks as a batch.
     */
    public final void addAppMessagePreview(AppMessagePre appMessagePre, MMFilePreSendView.ClickListener clickListener) {
        Intrinsics.checkNotNullParameter(appMessagePre, "appMessagePre");
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        addAppMessagePreviews(ArraysKt.asList(new AppMessagePre[]{appMessagePre}), clickListener);
    }

    public final void addAppMessagePreviews(List<AppMessagePre> appMessagePres, MMFilePreSendView.ClickListener clickListener) {
        Intrinsics.checkNotNullParameter(appMessagePres, "appMessagePres");
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        // Empty input returns before the full check, so no toast is shown.
        if (appMessagePres.isEmpty()) {
            return;
        }
        // A full strip rejects the whole batch and shows the plural string formatted with
        // maxCardsNumber.
        if (isFull()) {
            Resources resources = this.context.getResources();
            String quantityString = resources.getQuantityString(R.plurals.zm_lbl_chat_preview_card_number_416255, this.maxCardsNumber, this.maxCardsNumber);
            Intrinsics.checkNotNullExpressionValue(quantityString, "mContext.resources.getQu…r, maxPreviewCardsNumber)");
            showToastSafely(quantityString);
            return;
        }
        ArrayList arrayList = new ArrayList();
        List list = arrayList;
        // Filtering by path runs only when link cards already exist; a first batch is copied
        // unfiltered into a mutable list.
        if (!this.linkItems.isEmpty()) {
            for (AppMessagePre appMessagePre : appMessagePres) {
                if (this.itemsByPath.get(appMessagePre.getPath()) == null) {
                    arrayList.add(appMessagePre);
                }
            }
        } else {
            list = CollectionsKt.toMutableList(appMessagePres);
        }
        // Trims to the free slots and toasts, so 8 items, 4 new previews and a limit of 10 keep
        // the first 2. The second test keeps the subList end above 0, which the isFull check has
        // already ensured.
        if (this.items.size() + list.size() > this.maxCardsNumber && this.maxCardsNumber > this.items.size()) {
            list = list.subList(0, this.maxCardsNumber - this.items.size());
            Resources resources2 = this.context.getResources();
            String quantityString2 = resources2.getQuantityString(R.plurals.zm_lbl_chat_preview_card_number_416255, this.maxCardsNumber, this.maxCardsNumber);
            Intrinsics.checkNotNullExpressionValue(quantityString2, "mContext.resources.getQu…r, maxPreviewCardsNumber)");
            showToastSafely(quantityString2);
        }
        // Each kept preview becomes an AppLinkItem that is appended to items and indexed by its
        // path; linkItems receives the new cards after the loop, in the same order.
        ArrayList<AppLinkItem> newLinks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (AppMessagePre appMessagePre2 : (List<AppMessagePre>) list) {
            AppLinkItem appLinkItem = new AppLinkItem(appMessagePre2, clickListener);
            this.items.add(appLinkItem);
            HashMap<String, ListItem> hashMap = this.itemsByPath;
            String path = appMessagePre2.getPath();
            Intrinsics.checkNotNullExpressionValue(path, "it.path");
            hashMap.put(path, appLinkItem);
            newLinks.add(appLinkItem);
        }
        this.linkItems.addAll(newLinks);
    }

    /**
     * Chat previews face two limits: maxLinksNumber against previewItems, and maxCardsNumber
     * against all items.
     */
    public final void addChatPreviews(List<ZMsgProtos.ChatAppMessagePreviewV2> appMessagePres, boolean deletable, PreviewRemoveListener listener) {
        Intrinsics.checkNotNullParameter(appMessagePres, "appMessagePres");
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (appMessagePres.isEmpty()) {
            return;
        }
        // As in the other add methods, a full strip rejects everything with the toast formatted by
        // maxCardsNumber.
        if (isFull()) {
            Resources resources = this.context.getResources();
            String quantityString = resources.getQuantityString(R.plurals.zm_lbl_chat_preview_card_number_416255, this.maxCardsNumber, this.maxCardsNumber);
            Intrinsics.checkNotNullExpressionValue(quantityString, "mContext.resources.getQu…r, maxPreviewCardsNumber)");
            showToastSafely(quantityString);
            return;
        }
        // The batch is accepted only if previews are below the link limit and the unfiltered batch
        // still fits. With a limit of 5, 3 previews and 3 incoming give 6 > 5, so nothing is added
        // and the link-limit toast is shown.
        if (this.previewItems.size() < this.maxLinksNumber && appMessagePres.size() + this.previewItems.size() <= this.maxLinksNumber) {
            ArrayList arrayList = new ArrayList();
            List arrayList2 = arrayList;
            // Titles already in itemsByPath are dropped only when previews exist; the first batch
            // is used without filtering.
            if (!this.previewItems.isEmpty()) {
                for (ZMsgProtos.ChatAppMessagePreviewV2 preview : appMessagePres) {
                    if (this.itemsByPath.get(preview.getPreviewInCompose().getTitle()) == null) {
                        arrayList.add(preview);
                    }
                }
            } else {
                arrayList2 = appMessagePres;
            }
            // Card trimming comes after the link check, so a batch that passes that check can
            // still be cut: with 9 of 10 card slots used, only the first preview is kept.
            if (this.items.size() + arrayList2.size() > this.maxCardsNumber && this.maxCardsNumber > this.items.size()) {
                Resources resources2 = this.context.getResources();
                String quantityString2 = resources2.getQuantityString(R.plurals.zm_lbl_chat_preview_card_number_416255, this.maxCardsNumber, this.maxCardsNumber);
                Intrinsics.checkNotNullExpressionValue(quantityString2, "mContext.resources.getQu…r, maxPreviewCardsNumber)");
                showToastSafely(quantityString2);
                // When no previews existed this is a view over the caller's list, which the loop
                // below only reads.
                arrayList2 = arrayList2.subList(0, this.maxCardsNumber - this.items.size());
            }
            ArrayList<AppMessagePreviewItem> newPreviews = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
            // Each message's compose preview supplies the text fields and the field list for a new
            // AppMessagePreviewItem that also carries deletable and listener; the card is appended
            // to items and indexed under its title.
            for (ZMsgProtos.ChatAppMessagePreviewV2 chatAppMessagePreviewV2 : (List<ZMsgProtos.ChatAppMessagePreviewV2>) arrayList2) {
                String payload = chatAppMessagePreviewV2.getPayload();
                String title = chatAppMessagePreviewV2.getPreviewInCompose().getTitle();
                Intrinsics.checkNotNullExpressionValue(title, "it.previewInCompose.title");
                String description = chatAppMessagePreviewV2.getPreviewInCompose().getDescription();
                Intrinsics.checkNotNullExpressionValue(description, "it.previewInCompose.description");
                String zoomappId = chatAppMessagePreviewV2.getPreviewInCompose().getZoomappId();
                Intrinsics.checkNotNullExpressionValue(zoomappId, "it.previewInCompose.zoomappId");
                String previewId = chatAppMessagePreviewV2.getPreviewInCompose().getPreviewId();
                Intrinsics.checkNotNullExpressionValue(previewId, "it.previewInCompose.previewId");
                String channelId = chatAppMessagePreviewV2.getPreviewInCompose().getChannelId();
                Intrinsics.checkNotNullExpressionValue(channelId, "it.previewInCompose.channelId");
                List<ZMsgProtos.ChatAppMessagePreviewField> fieldsList = chatAppMessagePreviewV2.getPreviewInCompose().getFieldsList();
                Intrinsics.checkNotNullExpressionValue(fieldsList, "it.previewInCompose.fieldsList");
                ArrayList fields = new ArrayList(CollectionsKt.collectionSizeOrDefault(fieldsList, 10));
                for (ZMsgProtos.ChatAppMessagePreviewField chatAppMessagePreviewField : fieldsList) {
                    String fieldName = chatAppMessagePreviewField.getFieldName();
                    Intrinsics.checkNotNullExpressionValue(fieldName, "it.fieldName");
                    String value = chatAppMessagePreviewField.getValue();
                    Intrinsics.checkNotNullExpressionValue(value, "it.value");
                    fields.add(new AppMessagePreviewItem.PreviewField(fieldName, value));
                }
                AppMessagePreviewItem appMessagePreviewItem = new AppMessagePreviewItem(payload, title, description, zoomappId, previewId, channelId, fields, deletable, listener);
                this.items.add(appMessagePreviewItem);
                HashMap<String, ListItem> hashMap = this.itemsByPath;
                String title2 = chatAppMessagePreviewV2.getPreviewInCompose().getTitle();
                Intrinsics.checkNotNullExpressionValue(title2, "it.previewInCompose.title");
                hashMap.put(title2, appMessagePreviewItem);
                newPreviews.add(appMessagePreviewItem);
            }
            // previewItems receives the new cards after the loop, in the order they were appended
            // to items.
            this.previewItems.addAll(newPreviews);
            return;
        }
        // Reached when the link limit check fails; the toast uses the same plural resource
        // formatted with maxLinksNumber.
        Resources resources4 = this.context.getResources();
        String quantityString3 = resources4.getQuantityString(R.plurals.zm_lbl_chat_preview_card_number_416255, this.maxLinksNumber, this.maxLinksNumber);
        Intrinsics.checkNotNullExpressionValue(quantityString3, "mContext.resources.getQu…sNum, maxPreviewLinksNum)");
        showToastSafely(quantityString3);
    }

    /**
     * Rebuilds protobuf messages from previewItems in their current order, setting the same fields
     * that addChatPreviews read; link and image cards are not included.
     */
    public final List<ZMsgProtos.ChatAppMessagePreviewV2> buildChatPreviewMessages() {
        List<AppMessagePreviewItem> list = this.previewItems;
        ArrayList<ZMsgProtos.ChatAppMessagePreviewV2> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (AppMessagePreviewItem appMessagePreviewItem : list) {
            ZMsgProtos.ChatAppMessagePreview.Builder previewBuilder = ZMsgProtos.ChatAppMessagePreview.newBuilder().setZoomappId(appMessagePreviewItem.getZoomappId()).setPreviewId(appMessagePreviewItem.getPreviewId()).setTitle(appMessagePreviewItem.getTitle()).setDescription(appMessagePreviewItem.getDescription()).setChannelId(appMessagePreviewItem.getChannelId());
            List<AppMessagePreviewItem.PreviewField> fields = appMessagePreviewItem.getFields();
            ArrayList<ZMsgProtos.ChatAppMessagePreviewField> protoFields = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fields, 10));
            for (AppMessagePreviewItem.PreviewField previewField : fields) {
                protoFields.add(ZMsgProtos.ChatAppMessagePreviewField.newBuilder().setFieldName(previewField.getFieldName()).setValue(previewField.getValue()).build());
            }
            ZMsgProtos.ChatAppMessagePreview preview = previewBuilder.addAllFields(protoFields).build();
            arrayList.add(ZMsgProtos.ChatAppMessagePreviewV2.newBuilder().setPayload(appMessagePreviewItem.getPayload()).setPreviewInCompose(preview).build());
        }
        return arrayList;
    }

    /**
     * Empties every list and the index, resets allImagesLoaded and rebinds the whole strip;
     * selectedPosition is kept.
     */
    public final void clearAll() {
        this.items.clear();
        this.imageItems.clear();
        this.linkItems.clear();
        this.previewItems.clear();
        this.itemsByPath.clear();
        this.allImagesLoaded = false;
        notifyDataSetChanged();
    }

    public final int getImageCount() {
        return this.imageItems.size();
    }

    public final List<ImageFileItem> getImageItems() {
        return this.imageItems;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions map to TYPE_UNKNOWN, and onCreateViewHolder answers that type
        // with a blank placeholder.
        if (position < 0 || position >= this.items.size()) {
            return TYPE_UNKNOWN;
        }
        // Dispatch uses getItemClass rather than instanceof. An ImageFileItem with media type 1
        // gives TYPE_IMAGE, and any other media type gives TYPE_IMAGE_VIDEO.
        Class<?> itemClass = this.items.get(position).getItemClass();
        if (Intrinsics.areEqual(itemClass, AppMessagePreviewItem.class)) {
            return TYPE_CHAT_PREVIEW;
        }
        if (Intrinsics.areEqual(itemClass, AppLinkItem.class)) {
            return TYPE_FILE;
        }
        // Any class not matched above also falls to TYPE_IMAGE.
        return (!Intrinsics.areEqual(itemClass, ImageFileItem.class) || ((ItemTypeProvider) this.items.get(position)).getMediaType() == 1) ? TYPE_IMAGE : TYPE_IMAGE_VIDEO;
    }

    public final int getLinkCount() {
        return this.linkItems.size();
    }

    public final List<AppLinkItem> getLinkItems() {
        return this.linkItems;
    }

    public final Function1<Integer, Unit> getOnIndexChangedListener() {
        return this.onIndexChangedListener;
    }

    public final List<AppMessagePreviewItem> getPreviewItems() {
        return this.previewItems;
    }

    public final int getPreviewCount() {
        return this.previewItems.size();
    }

    public final int getMaxCardsNumber() {
        return this.maxCardsNumber;
    }

    /**
     * Only preview and link cards are counted against the card limit, so a limit of 10 with 2
     * previews, 3 links and 4 images gives 5.
     */
    public final int getRemainingCount() {
        return this.maxCardsNumber - this.previewItems.size() - this.linkItems.size();
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Returns true at the first loaded image; with no images it returns false.
     */
    public final boolean hasReadyImage() {
        for (ImageFileItem imageFileItem : this.imageItems) {
            if (imageFileItem.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isAllImagesLoaded() {
        return this.allImagesLoaded;
    }

    /**
     * Counts cards of every kind, so images also take up room that previews and links would use.
     */
    public final boolean isFull() {
        return this.items.size() >= this.maxCardsNumber;
    }

    /**
     * Out-of-range positions are ignored. The card leaves items, then the index by value equality
     * (Collection.remove drops one matching entry), then whichever per-kind list matches its
     * class.
     */
    public final void removeItem(int position) {
        if (position < 0 || position >= this.items.size()) {
            return;
        }
        ListItem removed = this.items.remove(position);
        this.itemsByPath.values().remove(removed);
        if (removed instanceof ImageFileItem) {
            this.imageItems.remove(removed);
        } else if (removed instanceof AppMessagePreviewItem) {
            this.previewItems.remove(removed);
        } else if (removed instanceof AppLinkItem) {
            this.linkItems.remove(removed);
        }
    }

    public final void setAllImagesLoaded(boolean allImagesLoaded) {
        this.allImagesLoaded = allImagesLoaded;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    // Toasts right away on the main thread, otherwise posts the toast to it
    public final void showToastSafely(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        if (Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper())) {
            ToastUtils.show(content, Toast.LENGTH_LONG);
        } else {
            // View.post queues the lambda on the main thread's message queue, and the lambda calls
            // performShowToast there with the captured text.
            this.recyclerView.post(() -> performShowToast(content));
        }
    }

    /**
     * Drops every image card from items, clears imageItems and resets the flag, then adds the
     * single path; link and preview cards stay in items.
     */
    public final void replaceWithPath(String selectedPath, RequestManager glide, int mediaType, boolean deletable, Integer durationSeconds, SelectionCallback callback) {
        Intrinsics.checkNotNullParameter(selectedPath, "selectedPath");
        Intrinsics.checkNotNullParameter(glide, "glide");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.items.removeAll(this.imageItems);
        this.imageItems.clear();
        // With imageItems now empty, addImagePaths skips its duplicate filter for the new path.
        this.allImagesLoaded = false;
        addImagePaths(ArraysKt.asList(new String[]{selectedPath}), glide, mediaType, deletable, durationSeconds, callback);
    }

    /**
     * Batch form of replaceWithPath: image cards are replaced by the new paths, which are appended
     * after the remaining link and preview cards.
     */
    public final void replaceWithPaths(List<String> selectedPaths, RequestManager glide, int mediaType, boolean deletable, Integer durationSeconds, SelectionCallback callback) {
        Intrinsics.checkNotNullParameter(selectedPaths, "selectedPaths");
        Intrinsics.checkNotNullParameter(glide, "glide");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.items.removeAll(this.imageItems);
        this.imageItems.clear();
        this.allImagesLoaded = false;
        addImagePaths(selectedPaths, glide, mediaType, deletable, durationSeconds, callback);
    }

    /**
     * Order of checks: empty input returns silently, a full strip toasts and returns, known paths
     * are filtered, the batch is trimmed to the free slots, and each remaining path becomes an
     * ImageFileItem.
     */
    public final void addImagePaths(List<String> selectedPaths, RequestManager glide, int mediaType, boolean deletable, Integer durationSeconds, SelectionCallback callback) {
        Intrinsics.checkNotNullParameter(selectedPaths, "selectedPaths");
        Intrinsics.checkNotNullParameter(glide, "glide");
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (selectedPaths.isEmpty()) {
            return;
        }
        if (isFull()) {
            Resources resources = this.context.getResources();
            String quantityString = resources.getQuantityString(R.plurals.zm_lbl_chat_preview_card_number_416255, this.maxCardsNumber, this.maxCardsNumber);
            Intrinsics.checkNotNullExpressionValue(quantityString, "mContext.resources.getQu…r, maxPreviewCardsNumber)");
            showToastSafely(quantityString);
            return;
        }
        ArrayList arrayList = new ArrayList();
        List<String> list = arrayList;
        // Paths already in itemsByPath are skipped only when images exist, so right after the
        // replaceWith methods the new paths are taken as given.
        if (!this.imageItems.isEmpty()) {
            for (String path : selectedPaths) {
                if (this.itemsByPath.get(path) == null) {
                    arrayList.add(path);
                }
            }
        } else {
            list = selectedPaths;
        }
        // With 7 cards, 5 paths and a limit of 10, the first 3 paths are kept and the toast is
        // shown.
        if (this.items.size() + list.size() > this.maxCardsNumber && this.maxCardsNumber > this.items.size()) {
            list = list.subList(0, this.maxCardsNumber - this.items.size());
            Resources resources2 = this.context.getResources();
            String quantityString2 = resources2.getQuantityString(R.plurals.zm_lbl_chat_preview_card_number_416255, this.maxCardsNumber, this.maxCardsNumber);
            Intrinsics.checkNotNullExpressionValue(quantityString2, "mContext.resources.getQu…r, maxPreviewCardsNumber)");
            showToastSafely(quantityString2);
        }
        ArrayList<ImageFileItem> newImages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        // Records whether this batch has had an unloaded item yet: the flag goes false at the
        // first unloaded one and stays false, while loaded items set it true only before that.
        // Loaded, unloaded, loaded ends false; loaded, loaded ends true.
        boolean sawUnloaded = false;
        // An empty batch after filtering runs no iteration, so allImagesLoaded keeps its previous
        // value.
        for (String path : list) {
            // Each item gets the placeholder and error drawables; mediaType, deletable,
            // durationSeconds and callback are passed through unchanged.
            ImageFileItem imageFileItem = new ImageFileItem(path, glide, R.drawable.zm_image_placeholder, R.drawable.zm_image_download_error, mediaType, deletable, durationSeconds, callback);
            // The card is appended to items and indexed by path at once; imageItems receives the
            // whole batch after the loop.
            this.items.add(imageFileItem);
            this.itemsByPath.put(path, imageFileItem);
            if (!imageFileItem.isLoaded()) {
                setAllImagesLoaded(false);
                sawUnloaded = true;
            } else if (imageFileItem.isLoaded() && !sawUnloaded) {
                setAllImagesLoaded(true);
            }
            newImages.add(imageFileItem);
        }
        this.imageItems.addAll(newImages);
    }

    /**
     * Takes over the given RecyclerView, sets this adapter on it and rebinds all items.
     */
    public final void attachRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Keep an existing horizontal LinearLayoutManager, otherwise install one
        if (!(layoutManager instanceof LinearLayoutManager) || ((LinearLayoutManager) layoutManager).getOrientation() != LinearLayoutManager.HORIZONTAL) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        recyclerView.setAdapter(this);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Each cast below relies on onCreateViewHolder having built the holder for the same view
        // type; a card whose class does not fit its type is left unbound.
        int itemViewType = getItemViewType(position);
        if (itemViewType != TYPE_CHAT_PREVIEW) {
            if (itemViewType == TYPE_IMAGE || itemViewType == TYPE_IMAGE_VIDEO) {
                if (this.items.get(position) instanceof ImageItem) {
                    // Tags the root with the position and passes a new ImageRemoveCallback for
                    // this card to ImageBinder.
                    ImageVH imageVH = (ImageVH) holder;
                    imageVH.bind(this, (ImageItem) this.items.get(position), position);
                    return;
                }
                return;
            } else if (itemViewType == TYPE_FILE && (this.items.get(position) instanceof AppLinkItem)) {
                FilePreviewViewHolder filePreviewViewHolder = (FilePreviewViewHolder) holder;
                // Link cards bind only their data and click listener, with no reference back to
                // the adapter.
                filePreviewViewHolder.bind((AppLinkItem) this.items.get(position), position);
                return;
            } else {
                return;
            }
        }
        // Only TYPE_CHAT_PREVIEW reaches this point; the chat holder gets the adapter so its
        // delete button can remove the card.
        if (this.items.get(position) instanceof AppMessagePreviewItem) {
            ChatPreviewViewHolder chatPreviewViewHolder = (ChatPreviewViewHolder) holder;
            chatPreviewViewHolder.bind(this, (AppMessagePreviewItem) this.items.get(position), position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // TYPE_UNKNOWN gets a blank View. Any code not listed below falls through to the same
        // MMFilePreSendView holder that TYPE_FILE uses.
        if (viewType != TYPE_UNKNOWN) {
            if (viewType != TYPE_CHAT_PREVIEW) {
                if (viewType != TYPE_FILE) {
                    if (viewType != TYPE_IMAGE) {
                        if (viewType != TYPE_IMAGE_VIDEO) {
                            MMFilePreSendView mMFilePreSendView = new MMFilePreSendView(this.context);
                            // Width MATCH_PARENT and height WRAP_CONTENT. LinearLayout
                            // params are used under a LinearLayoutManager, plain ViewGroup params
                            // otherwise.
                            mMFilePreSendView.setLayoutParams((this.recyclerView.getLayoutManager() == null || !(this.recyclerView.getLayoutManager() instanceof LinearLayoutManager)) ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            return new FilePreviewViewHolder(mMFilePreSendView);
                        }
                        // TYPE_IMAGE_VIDEO inflates the photov2 layout and TYPE_IMAGE the photo
                        // layout; ImageVH holds both.
                        View itemView = LayoutInflater.from(this.context).inflate(R.layout.zm_picker_horizental_item_photov2, parent, false);
                        Intrinsics.checkNotNullExpressionValue(itemView, "it");
                        return new ImageVH(itemView);
                    }
                    View itemView = LayoutInflater.from(this.context).inflate(R.layout.zm_picker_horizental_item_photo, parent, false);
                    Intrinsics.checkNotNullExpressionValue(itemView, "it");
                    return new ImageVH(itemView);
                }
                // TYPE_FILE builds its view in code with the same layout params rule as the
                // fallback branch above.
                MMFilePreSendView mMFilePreSendView2 = new MMFilePreSendView(this.context);
                mMFilePreSendView2.setLayoutParams((this.recyclerView.getLayoutManager() == null || !(this.recyclerView.getLayoutManager() instanceof LinearLayoutManager)) ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FilePreviewViewHolder(mMFilePreSendView2);
            }
            // The inflated view is not attached to parent, since RecyclerView adds item views
            // itself.
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.zm_item_chat_message_preview, parent, false);
            Intrinsics.checkNotNullExpressionValue(itemView, "it");
            return new ChatPreviewViewHolder(itemView);
        }
        // A blank View keeps RecyclerView supplied for positions that getItemViewType could not
        // classify.
        return new PlaceholderViewHolder(new View(this.context));
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // getAbsoluteAdapterPosition can be NO_POSITION (-1) or past the end after removals, so
        // the range is checked before the card is looked up.
        if ((holder instanceof ImageVH) && ((ImageVH) holder).getAbsoluteAdapterPosition() < this.items.size() && ((ImageVH) holder).getAbsoluteAdapterPosition() >= 0) {
            ListItem listItem = this.items.get(((ImageVH) holder).getAbsoluteAdapterPosition());
            // Clears the Glide request for the photo view so a reused holder does not later
            // receive this card's image.
            if (listItem instanceof ImageItem) {
                ((ImageItem) listItem).getGlide().clear(((ImageVH) holder).getPhotoView());
            }
        }
        // The superclass call runs after the Glide request is cleared.
        super.onViewRecycled(holder);
    }

    /**
     * Holder for the blank view made for TYPE_UNKNOWN; onBindViewHolder binds nothing into it.
     */
    public static final class PlaceholderViewHolder extends BaseViewHolder {

        private final View view;

        public PlaceholderViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.view = view;
        }

        public final View getView() {
            return this.view;
        }
    }

    /**
     * Looks up its child views once, when it is created; onViewRecycled reads photoView through
     * getPhotoView to cancel image loads.
     */
    public static final class ImageVH extends BaseViewHolder {

        private final TextView durationView;

        private ImageView photoView;

        private View coverView;

        private ImageView deleteButton;

        private final View maskView;

        private final View rootView;

        public ImageVH(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.rootView = view;
            this.photoView = (ImageView) this.itemView.findViewById(R.id.iv_photo);
            this.coverView = this.itemView.findViewById(R.id.cover);
            this.deleteButton = (ImageView) this.itemView.findViewById(R.id.iv_delete);
            this.durationView = (TextView) this.itemView.findViewById(R.id.txtDuration);
            this.maskView = this.itemView.findViewById(R.id.mask);
        }

        public final View getCoverView() {
            return this.coverView;
        }

        public final ImageView getDeleteButton() {
            return this.deleteButton;
        }

        public final TextView getDurationView() {
            return this.durationView;
        }

        public final View getMaskView() {
            return this.maskView;
        }

        public final ImageView getPhotoView() {
            return this.photoView;
        }

        public final View getRootView() {
            return this.rootView;
        }

        public final void setCoverView(View view) {
            Intrinsics.checkNotNullParameter(view, "<set-?>");
            this.coverView = view;
        }

        public final void setDeleteButton(ImageView imageView) {
            Intrinsics.checkNotNullParameter(imageView, "<set-?>");
            this.deleteButton = imageView;
        }

        public final void setPhotoView(ImageView imageView) {
            Intrinsics.checkNotNullParameter(imageView, "<set-?>");
            this.photoView = imageView;
        }

        /**
         * Tags the root with the position, then hands the work of filling the views to ImageBinder
         * together with a removal callback bound to this adapter and card.
         */
        public final void bind(MultipartFilesAdapter adapter, ImageItem data, int position) {
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(data, "data");
            this.rootView.setTag(Integer.valueOf(position));
            ImageBinder.INSTANCE.bind(adapter, this, data, position, new ImageRemoveCallback(adapter, data));
        }
    }

    /**
     * Wraps the MMFilePreSendView used for TYPE_FILE and for the fallback view type.
     */
    public static final class FilePreviewViewHolder extends BaseViewHolder {

        private final MMFilePreSendView previewView;

        public FilePreviewViewHolder(MMFilePreSendView view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.previewView = view;
        }

        public final MMFilePreSendView getPreviewView() {
            return this.previewView;
        }

        /**
         * Tags the view with the position and passes it the link card's click listener and data.
         */
        public final void bind(AppLinkItem data, int position) {
            Intrinsics.checkNotNullParameter(data, "data");
            this.previewView.setTag(Integer.valueOf(position));
            this.previewView.setIClickListener(data.getClickListener());
            this.previewView.setData(data.getData());
        }
    }

    /**
     * Mask 8 sets only bit 8, so maxCardsNumber is kept as given and the link limit becomes 5.
     */
    public MultipartFilesAdapter(Context mContext, RecyclerView mRecyclerView, int maxCardsNumber) {
        this(mContext, mRecyclerView, maxCardsNumber, 0, 8, null);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mRecyclerView, "mRecyclerView");
    }

    /**
     * Shows a chat preview's title and description, and a delete button for deletable previews.
     */
    public static final class ChatPreviewViewHolder extends BaseViewHolder {

        private final AppCompatImageView deleteButton;

        private final TextView descriptionView;

        private final View rootView;

        private final TextView titleView;

        public ChatPreviewViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.rootView = view;
            this.titleView = (TextView) view.findViewById(R.id.chatMsgtitle);
            this.descriptionView = (TextView) view.findViewById(R.id.chatMsgDes);
            this.deleteButton = (AppCompatImageView) view.findViewById(R.id.iv_delete);
        }

        /**
         * Does nothing without a listener. The index is read before removal, so for previews A, B,
         * C deleting B reports 1; the card then leaves items and previewItems, and the listener
         * gets the root view.
         */
        private static final void onDeleteClick(AppMessagePreviewItem data, MultipartFilesAdapter adapter, ChatPreviewViewHolder this$0, View view) {
            Intrinsics.checkNotNullParameter(data, "$data");
            Intrinsics.checkNotNullParameter(adapter, "$adapter");
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            PreviewRemoveListener listener = data.getListener();
            if (listener != null) {
                int previewIndex = adapter.getPreviewItems().indexOf(data);
                MultipartFilesAdapter.getItems(adapter).remove(data);
                adapter.getPreviewItems().remove(data);
                listener.onRemove(this$0.getRootView(), data, previewIndex);
            }
        }

        /**
         * Static entry point that the click lambda set in bind calls.
         */
        public static void performDeleteClick(AppMessagePreviewItem appMessagePreviewItem, MultipartFilesAdapter multipartFilesAdapter, ChatPreviewViewHolder chatPreviewViewHolder, View view) {
            onDeleteClick(appMessagePreviewItem, multipartFilesAdapter, chatPreviewViewHolder, view);
        }

        public final View getRootView() {
            return this.rootView;
        }

        /**
         * A deletable preview shows the delete button (VISIBLE) with a click action; otherwise
         * the button is GONE.
         */
        public final void bind(MultipartFilesAdapter adapter, AppMessagePreviewItem data, int position) {
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(data, "data");
            this.titleView.setText(data.getTitle());
            this.descriptionView.setText(data.getDescription());
            if (data.isDeletable()) {
                this.deleteButton.setVisibility(View.VISIBLE);
                // The lambda captures this binding's data and adapter, so rebinding the holder
                // replaces it with a listener for the new card.
                this.deleteButton.setOnClickListener(v -> performDeleteClick(data, adapter, this, v));
            } else {
                this.deleteButton.setVisibility(View.GONE);
            }
            // The root view carries the position as its tag, as in the other holders.
            this.rootView.setTag(Integer.valueOf(position));
        }
    }
}
