/*
 * Shows two option views, v0 and v1, of which at most one is highlighted, and two start buttons
 * that share their indices (0 for car, 1 for model). The selected index is kept in selectMap under
 * a single key, and selectable lists the indices that may be picked. setSelectState updates both
 * and sets animFlag, so one shared 300 ms animator fades and scales only the options whose state
 * changed. A start button either selects its index or, when that index is already selected,
 * records the type and opens the garage screen.
 */
package evrofen.com.carcool.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import butterknife.ButterKnife;
import butterknife.InjectView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.GarageVisitorIntent;
import evrofen.com.carcool.util.HongDataManager;

import java.util.ArrayList;
import java.util.HashMap;

public class HongFragment extends BaseFragment
{
    @InjectView(R.id.model_start)
	View startModel;
    
    @InjectView(R.id.start)
    View startCar;
    
    @InjectView(R.id.v0)
    View v0;
    
    @InjectView(R.id.v1)
	View v1;
    
    @InjectView(R.id.img_container)
    View container;
	
	View view;
	/**
	 * startV[i] and optionV[i] share selection index i: CAR is 0 and MODEL is 1.
	 */
	View[] startV;
    View[] optionV;
    /**
     * getGarageSelection appends 0 and 1 on every call without clearing, so entries can repeat;
     * the contains() checks give the same answer either way.
     */
    private ArrayList<Integer> selectable = new ArrayList<>();
    /**
     * Holds the selected index under KEY, so at most one option is selected; an empty map means
     * nothing is selected.
     */
    private HashMap<String, Integer> selectMap = new HashMap<>();
    private ObjectAnimator anim;
    /**
     * The animator redraws only flagged options.
     */
    boolean[] animFlag = new boolean[2];
    
    private static final float MIN_ALPHA = 0.6f;
    private static final float MIN_SCALE = 0.95f;
    
    private static final String KEY = "key";
    private static final int CAR = 0;
	private static final int MODEL = 1;
	/**
	 * 3 lies outside the option indices 0 and 1, so setSelectState can tell the automatic pass
	 * apart from a tap.
	 */
	private static final int AUTO = 3;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = View.inflate(getActivity(), R.layout.fragment_hong, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		ButterKnife.inject(this, view);
		startV = new View[] {startCar, startModel};
		optionV = new View[] {v0, v1};
		
		// Caps the image area at the screen width and at the height left after 297 dp. For
		// example, 1920 by 1080 px with 297 dp as 891 px gives min(1029, 1080) = 1029 px.
		container.getLayoutParams().height = Math.min(DisplayUtil.getDisplayheightPixels(getActivity()) 
				- DisplayUtil.dip2px(getActivity(), 297), DisplayUtil.getDisplayWidthPixels(getActivity()));
		
		anim = ObjectAnimator.ofFloat(container, "zhy", 0, 1).setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator());
        
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
            @Override
			public void onAnimationUpdate(ValueAnimator animation)
            {
	            float cVal = (Float)animation.getAnimatedValue();
	            for (int i = 0; i < optionV.length; i++) 
	            {
	                if (animFlag[i]) 
	                {
	                   boolean selected = isSelected(i);
	                   // A selected option grows from dimmed to full as cVal goes from 0 to 1, and
	                   // an unselected one goes back. At cVal 0.5, alpha is 0.6 + 0.5 * 0.4 = 0.8
	                   // and scale is 0.975.
	                   optionV[i].setAlpha(MIN_ALPHA + (selected ? cVal : (1 - cVal)) * (1 - MIN_ALPHA));
	                   optionV[i].setScaleY(MIN_SCALE + (selected ? cVal : (1 - cVal)) * (1 - MIN_SCALE));
	                   optionV[i].setScaleX(MIN_SCALE + (selected ? cVal : (1 - cVal)) * (1 - MIN_SCALE));
	                }
	            }
            }
        });
		
		for (int i = 0; i < optionV.length; i++)
		{
			final int finalI = i;
			optionV[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setSelectState(finalI);
				}
			});
		}
		
		for (int i = 0; i < startV.length; i++)
		{
			final int finalI = i;
			startV[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The first tap only selects this index. A tap on an index that is already
					// selected opens the garage screen, and both indices open it the same way.
					if (isSelected(finalI))
			        {
						HongDataManager.setHongType(finalI);
			            if (finalI == CAR) 
			            {
			                startActivity(new GarageVisitorIntent(getActivity(), userId));
			            } 
			            else if (finalI == MODEL) 
			            {
			                startActivity(new GarageVisitorIntent(getActivity(), userId));
			            }
			        }
			        else 
			        {
			        	setSelectState(finalI);
			        }
				}
			});
		}
	}
    
    private void initViews()
    {
        selectable.clear();
        selectMap.clear();
        for (View opt : optionV) 
        {
            opt.setAlpha(MIN_ALPHA);
            opt.setScaleY(MIN_SCALE);
            opt.setScaleX(MIN_SCALE);
        }
    }

	private void setSelectState(int num)
    {
        // Clears every flag first, so a run of the animator touches only what this call changes.
        for (int i = 0; i < animFlag.length; i++) 
        {
            animFlag[i] = false;
        }
        if (num == AUTO) 
        {
            for (int i = 0; i < optionV.length; i++) 
            {
                if (isSelected(i)) 
                {
                    if (!selectable.contains(i)) 
                    {
                        animFlag[i] = true;
                        selectMap.clear();
                    }
                } 
                else 
                {
                
                	// With both indices selectable and an empty map, index 0 is picked. Index 1
                	// then fails both tests, because 0 is selectable and the map is now filled.
                	if (selectable.contains(i))
	                   if (!selectable.contains((i + 1) % 2) || selectMap.size() <= 0)
	                   {
	                       animFlag[i] = true;
	                       selectMap.put(KEY, i);
	                   }
                }
            }
        } 
        else 
        {
            // Moves the selection and flags both options, so the new one brightens while the old
            // one dims. A tap on the selected option changes nothing.
            if (!isSelected(num) && selectable.contains(num)) 
            {
                selectMap.put(KEY, num);
                animFlag[0] = true;
                animFlag[1] = true;
            }
        }
        if (animFlag[0] || animFlag[1]) 
        {
            anim.start();
        }
    }

    private void getGarageSelection() 
    {
    	selectable.add(0);
		selectable.add(1);
		setSelectState(AUTO);
    }

    private boolean isSelected(int num) 
    {
        // The size check must come first: get() returns null on an empty map, and comparing that
        // with an int would unbox null and throw.
        return (selectMap.size() > 0 && selectMap.get(KEY) == num);
    }
    
    @Override
    public void initData()
    {
    	initViews();
		getGarageSelection();
	}
    
    @Override
    public void resetUserData()
    {
    	initViews();
    	getGarageSelection();
    }
    
    /**
     * Keeps the current selection. With an option already selected, the AUTO pass flags nothing,
     * so no animation starts.
     */
    @Override
	protected void onRes()
    {
    	super.onRes();
    	getGarageSelection();
    }

	@Override
    public void removeUserData()
    {
    }
}
