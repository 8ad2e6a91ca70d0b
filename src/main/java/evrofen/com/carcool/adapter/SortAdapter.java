/*
 * Expandable list whose groups are car brands and whose children are each brand's car types. A
 * brand's section letter is the upper-cased first character of brand_code, or '#' when the code is
 * null or empty. The group row shows that letter only on the first brand that has it, found by a
 * linear scan in getPositionForSection. The headings are only correct if brands with the same
 * letter sit next to each other in the list.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.CarBrandBean;
import evrofen.com.carcool.bean.CarTypeBean;

import java.util.List;

/**
 * A–Z brand list with the brands' car types as children. The brands come sorted by brand_code;
 * the first brand of each letter shows that letter as its section heading.
 */
public class SortAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CarBrandBean> list;

    public SortAdapter(Context context, List<CarBrandBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * For example, the codes "audi", "BMW" and "Benz" give the sections A, B and B.
     */
    private char sectionOf(int groupPosition) {
        String code = list.get(groupPosition).brand_code;
        return code == null || code.length() == 0 ? '#' : Character.toUpperCase(code.charAt(0));
    }

    /**
     * Group position of the first brand whose code starts with section, or -1.
     */
    public int getPositionForSection(char section) {
        // The lookup ignores case, so 'b' and 'B' both find the first B brand, and '#' finds the
        // first brand with no code.
        for (int i = 0; i < list.size(); i++) {
            if (sectionOf(i) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null types list counts as zero children, so that brand shows no child rows.
        List<CarTypeBean> types = list.get(groupPosition).types;
        return types == null ? 0 : types.size();
    }

    @Override
    public CarBrandBean getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public CarTypeBean getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).types.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions and child ids repeat in every group, so they change with the list;
     * hasStableIds reports false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_sort_group, null);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.catalog);
        letter.setText(String.valueOf(sectionOf(groupPosition)));
        // With the sections A, B and B, groups 0 and 1 show their letter and group 2 hides it,
        // because the first B is at position 1.
        letter.setVisibility(groupPosition == getPositionForSection(sectionOf(groupPosition)) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.title)).setText(getGroup(groupPosition).brand_name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_sort_child, null);
        }
        ((TextView) convertView).setText(getChild(groupPosition, childPosition).class_name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
