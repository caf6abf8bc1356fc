/*
 * start packs an index and a Parcelable list of photos into the Intent; onCreate unpacks them and
 * builds one pager fragment per photo and a thumbnail strip over the same list. Paging through the
 * pager and tapping the strip both lead to showPosition, which syncs the title, the checkbox and
 * the strip highlight. toggleCurrent flips the shown photo's flag in this activity's list and
 * posts it on EventBus.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.module.duplicate.model.PhotoEntityHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Pages through one similar-photo group: a full-screen pager, a thumbnail strip and a box that
 * selects the shown photo for deletion. Each toggle is posted as a PhotoEntityHolder so that
 * SimilarPhotosActivity updates its selection.
 */
public class SimilarPhotosGroupActivity extends AppCompatActivity {
    /**
     * Extra keys written by start and read back in onCreate.
     */
    private static final String EXTRA_INDEX = "extra_index";
    private static final String EXTRA_PHOTOS = "extra_photos";

    private ArrayList<PhotoEntity> photos;
    private ViewPager viewPager;
    private PhotoAdapter photoAdapter;
    private CheckBox selectBox;
    private TextView titleText;

    public static void start(Activity activity, int index, ArrayList<PhotoEntity> photos) {
        Intent intent = new Intent(activity, SimilarPhotosGroupActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, photos);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_photos_group);
        // A missing list becomes an empty one, so the pager and strip show nothing and
        // showPosition returns early.
        photos = getIntent().getParcelableArrayListExtra(EXTRA_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        // A negative index is clamped to 0. An index past the end is left unapplied by the check
        // below, so the pager stays on page 0.
        int index = Math.max(0, getIntent().getIntExtra(EXTRA_INDEX, 0));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        titleText = findViewById(R.id.tv_title);
        selectBox = findViewById(R.id.cb_select);
        selectBox.setOnClickListener(v -> toggleCurrent());

        // Fragments are made in list order, so pager page i, strip item i and photos.get(i) all
        // refer to the same photo.
        List<Fragment> fragments = new ArrayList<>();
        for (PhotoEntity photo : photos) {
            fragments.add(PhotoPreviewFragment.newInstance(photo));
        }
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new PhotoAdapter(this);
        photoAdapter.setPhotos(photos);
        // Tapping the thumbnail of another page moves the pager, whose onPageSelected then calls
        // showPosition. Tapping the current page's thumbnail changes nothing.
        photoAdapter.setOnItemClickListener(position -> viewPager.setCurrentItem(position));
        recyclerView.setAdapter(photoAdapter);

        if (index < photos.size()) {
            // Jumps without animation to the requested photo.
            viewPager.setCurrentItem(index, false);
        }
        // Called directly because onPageSelected does not fire for the initial page when the index
        // is 0.
        showPosition(viewPager.getCurrentItem());
    }

    /**
     * The guard covers an empty list, where position 0 is not below size 0. For position 2 of five
     * photos, the title reads "3/5".
     */
    private void showPosition(int position) {
        if (position >= photos.size()) {
            return;
        }
        titleText.setText((position + 1) + "/" + photos.size());
        selectBox.setChecked(photos.get(position).isDuplicateCandidate);
        photoAdapter.setSelectedPosition(position);
        // Rebinds the whole strip so both the old and the new highlighted thumbnails redraw.
        photoAdapter.notifyDataSetChanged();
    }

    private void toggleCurrent() {
        // The current page comes from the pager, so the toggle always applies to the photo on
        // screen.
        int position = viewPager.getCurrentItem();
        if (position >= photos.size()) {
            return;
        }
        PhotoEntity photo = photos.get(position);
        // The flag is flipped on this activity's object, and the same object is posted so
        // subscribers can read its new state.
        photo.isDuplicateCandidate = !photo.isDuplicateCandidate;
        EventBus.getDefault().post(new PhotoEntityHolder(photo));
        showPosition(position);
    }
}
