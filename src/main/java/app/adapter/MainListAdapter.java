/*
 * Builds the home page from rows of CellListModel, each laid out by its template id and filled
 * with CellModel data shown in MainPageItemCellView cells. getItemViewType returns the template id
 * and also stamps every CellModel with that id, its 1-based index and a line number.
 * onCreateViewHolder stores the id in the shared viewType field, and the holder constructor then
 * reads it to collect that template's cells. onBindViewHolder hides every cell and the icon, then
 * shows and fills cells in order and loads the row icon with Glide. Every bound cell reports to
 * onLastView, and getCurrentView returns the view reported last.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.braletor.ott.sk.R;
import net.braletor.ott.sk.model.CellListModel;
import net.braletor.ott.sk.model.CellModel;
import net.braletor.ott.sk.view.MainPageItemCellView;

/**
 * 首页模板adapter
 */
public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.MainViewHolder> implements MainPageItemCellView.OnLastViewListener {


    public Context context;
    /**
     * Set by onCreateViewHolder and read by the MainViewHolder constructor. The two calls must
     * stay in that order, because the holder has no other way to learn its template.
     */
    public int viewType;

    /**
     * Holds the view from the most recent onLastView call, from whichever row made it; it is null
     * until some cell reports one.
     */
    public View currentView;

    public ArrayList<CellListModel> cells;

    public MainListAdapter(Context context, ArrayList<CellListModel> cells) {
        this.context = context;
        this.cells = cells;
    }

    /**
     * 每一个Cell的ViewHolder
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        /**
         * Cells in layout order: template 1 has one cell, 2 and 3 have three, 4 to 6 have six and
         * 7 has nine. Any other id leaves the list empty.
         */
        public ArrayList<MainPageItemCellView> cellViews = new ArrayList<>();
        public ImageView cellIcon;

        public MainViewHolder(View itemView) {
            super(itemView);

            cellIcon = itemView.findViewById(R.id.cell_icon);

            // This is the outer adapter's field, so a holder built for an id outside 1 to 7
            // matches no case and gets no cells, and the bind loop then does nothing. cellIcon can
            // be null when the layout lacks R.id.cell_icon, which is why binding checks it.
            switch (viewType) {
                case 1:
                    cellViews.add(itemView.findViewById(R.id.type_1_cell_1));
                    break;
                case 2:
                    cellViews.add(itemView.findViewById(R.id.type_2_cell_1));
                    cellViews.add(itemView.findViewById(R.id.type_2_cell_2));
                    cellViews.add(itemView.findViewById(R.id.type_2_cell_3));
                    break;
                case 3:
                    cellViews.add(itemView.findViewById(R.id.type_3_cell_1));
                    cellViews.add(itemView.findViewById(R.id.type_3_cell_2));
                    cellViews.add(itemView.findViewById(R.id.type_3_cell_3));
                    break;
                case 4:
                    cellViews.add(itemView.findViewById(R.id.type_4_cell_1_1));
                    cellViews.add(itemView.findViewById(R.id.type_4_cell_1_2));
                    cellViews.add(itemView.findViewById(R.id.type_4_cell_1_3));
                    cellViews.add(itemView.findViewById(R.id.type_4_cell_1_4));
                    cellViews.add(itemView.findViewById(R.id.type_4_cell_2));
                    cellViews.add(itemView.findViewById(R.id.type_4_cell_3));
                    break;
                case 5:
                    cellViews.add(itemView.findViewById(R.id.type_5_cell_1));
                    cellViews.add(itemView.findViewById(R.id.type_5_cell_2));
                    cellViews.add(itemView.findViewById(R.id.type_5_cell_3));
                    cellViews.add(itemView.findViewById(R.id.type_5_cell_4));
                    cellViews.add(itemView.findViewById(R.id.type_5_cell_5));
                    cellViews.add(itemView.findViewById(R.id.type_5_cell_6));
                    break;
                case 6:
                    cellViews.add(itemView.findViewById(R.id.type_6_cell_1));
                    cellViews.add(itemView.findViewById(R.id.type_6_cell_2));
                    cellViews.add(itemView.findViewById(R.id.type_6_cell_3));
                    cellViews.add(itemView.findViewById(R.id.type_6_cell_4));
                    cellViews.add(itemView.findViewById(R.id.type_6_cell_5));
                    cellViews.add(itemView.findViewById(R.id.type_6_cell_6));
                    break;
                case 7:
                    cellViews.add(itemView.findViewById(R.id.type_7_cell_1));
                    cellViews.add(itemView.findViewById(R.id.type_7_cell_2));
                    cellViews.add(itemView.findViewById(R.id.type_7_cell_3));
                    cellViews.add(itemView.findViewById(R.id.type_7_cell_4));
                    cellViews.add(itemView.findViewById(R.id.type_7_cell_5));
                    cellViews.add(itemView.findViewById(R.id.type_7_cell_6));
                    cellViews.add(itemView.findViewById(R.id.type_7_cell_7));
                    cellViews.add(itemView.findViewById(R.id.type_7_cell_8));
                    cellViews.add(itemView.findViewById(R.id.type_7_cell_9));
                    break;

            }
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be assigned before the holder below is constructed, because its constructor picks
        // its cells from this field.
        this.viewType = viewType;
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.main_page_type_1, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.main_page_type_2, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.main_page_type_3, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.main_page_type_4, parent, false);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.main_page_type_5, parent, false);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.main_page_type_6, parent, false);
                break;
            case 7:
                view = LayoutInflater.from(context).inflate(R.layout.main_page_type_7, parent, false);
                break;
            // Template ids other than 1 to 7 fall back to the default layout.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.main_default_view, parent, false);
                break;
        }

        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        CellListModel module = cells.get(position);
        // Holders are recycled between rows of the same template, so every cell and the icon are
        // reset before the new row's data is applied.
        for (MainPageItemCellView cellView : holder.cellViews) {
            cellView.setVisibility(View.INVISIBLE);
        }
        if (holder.cellIcon != null) {
            holder.cellIcon.setVisibility(View.GONE);
        }
        // A null module or an empty data list leaves the row's cells and the icon hidden.
        if (module != null && (module.getDateList().size() > 0)) {
            // The loop runs over the template's cell count, and stops at the end of a shorter
            // data list.
            for (int i = 0; i < holder.cellViews.size() && i < module.getDateList().size(); i++) {
                // A null model leaves its cell invisible and logs an error, but the cell still
                // gets this adapter as its last-view listener. For example, template 2 with a data
                // list of two models shows cells 1 and 2 and leaves cell 3 hidden.
                CellModel model = module.getDateList().get(i);
                if (model != null) {
                    holder.cellViews.get(i).setVisibility(View.VISIBLE);
                    holder.cellViews.get(i).setData(model);
                } else {
                    Log.e("MainListAdapter", "onBindViewHolder: data error");
                }
                holder.cellViews.get(i).setOnSetLastViewListener(this);
            }

            //Cell图标的设置
            if (module.getIcon().isEmpty()) {
                if (holder.cellIcon != null) {
                    holder.cellIcon.setVisibility(View.GONE);
                }
            } else {
                if (holder.cellIcon != null) {
                    holder.cellIcon.setVisibility(View.VISIBLE);
                    DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(module.getIcon());
                    requestBuilder.load(module.getIcon());
                    requestBuilder.into(holder.cellIcon);
                }
            }
        }

    }

    @Override
    public void onLastView(View view) {
        currentView = view;
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<CellModel> models = cells.get(position).getDateList();
        for (int i = 0; i < models.size(); i++) {
            models.get(i).setModel(cells.get(position).getTemplateId());
            models.get(i).setPosition(i + 1);
            models.get(i).setLine(cells.size() - position);
        }
        return cells.get(position).getTemplateId();
    }

    @Override
    public int getItemCount() {
        if (cells == null) {
            return 0;
        } else {
            return cells.size();
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, and getItemViewType then stamps the new models.
     */
    public void setCells(ArrayList<CellListModel> cells) {
        this.cells = cells;
        notifyDataSetChanged();
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever a row is inserted or removed
        // before it.
        return position;
    }

}
