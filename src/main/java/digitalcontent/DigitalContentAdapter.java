package digitalcontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.gcs.R;

import java.util.ArrayList;

/**
 * Digital content rows, each with its title; a downloadable file also shows the file icon. The list
 * can be narrowed to one subject, and within it to one chapter.
 */
public class DigitalContentAdapter extends RecyclerView.Adapter<DigitalContentAdapter.ContentViewHolder> {
    Context context;
    ArrayList<DigitalContentItem> allItems = new ArrayList<>();
    ArrayList<DigitalContentItem> shownItems = new ArrayList<>();
    String subjectId = "", chapterId = "";

    public DigitalContentAdapter(Context context, ArrayList<DigitalContentItem> items, ArrayList<String> fileList,
                                 String schoolId, String studentId, String classId) {
        this.context = context;
    }

    public void setItems(ArrayList<DigitalContentItem> items) {
        allItems = new ArrayList<>(items);
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * kind "1" keeps the items of subject id, kind "2" those of chapter id within the subject; an
     * empty id lifts that filter. A new subject clears the chapter.
     */
    public void filterItems(String id, String kind) {
        if (kind.equals("1")) {
            subjectId = id;
            chapterId = "";
        } else {
            chapterId = id;
        }
        shownItems = new ArrayList<>();
        for (DigitalContentItem item : allItems) {
            if ((subjectId.isEmpty() || subjectId.equals(item.getSubjectCode()))
                    && (chapterId.isEmpty() || chapterId.equals(item.getChapterId()))) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.digital_content_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        DigitalContentItem item = shownItems.get(position);
        holder.titleView.setText(item.getTitle());
        if (item.getContentType().equals("2")) {
            holder.iconView.setImageResource(Integer.parseInt(item.getImageUrl()));
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;

        ContentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvContentTitle);
            iconView = itemView.findViewById(R.id.ivFileIcon);
        }
    }
}
