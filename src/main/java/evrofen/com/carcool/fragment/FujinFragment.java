package evrofen.com.carcool.fragment;

/**
 * The shop's nearby-car tab; ShopAdapter has no data source, so it shows the same list as the
 * hot tab.
 */
public class FujinFragment extends RemenFragment {
}
