/*
 * Groups near-identical photos from the photo table and reports them over EventBus.
 * groupSimilarPhotos loads each key bucket from the DAO and clusters the photos within a bucket by
 * hash distance. It posts a PhotoItemHolder as each group forms, then one SimilarScanResult
 * holding every group, the photo count and the total byte size.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velvatra.files.explorer.boost.clean.db.AppDatabaseManager;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoGroup;
import com.velvatra.files.explorer.boost.clean.module.duplicate.hash.ImageHasher;
import com.velvatra.files.explorer.boost.clean.module.duplicate.model.PhotoItemHolder;
import com.velvatra.files.explorer.boost.clean.module.duplicate.model.SimilarScanResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CalculationSimilarPhotoWork extends Worker {

    public CalculationSimilarPhotoWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void groupSimilarPhotos() {
        System.currentTimeMillis();
        int repeatNum = 0;
        long repeatSize = 0;
        Map<PhotoEntity, List<PhotoEntity>> photoGroup = new LinkedHashMap<>();

        {
            List<String> keys = AppDatabaseManager.getDatabase(getApplicationContext()).getPhotoDao().getGroupKeys();
            for (String key : keys) {
                List<PhotoEntity> photos = AppDatabaseManager.getDatabase(getApplicationContext()).getPhotoDao().getPhotosByKey(key);
                // A bucket with a single photo cannot form a group, so it is skipped before any
                // hash comparison.
                if (photos.size() > 1) {
                    photoGroup.put(photos.get(0), photos);
                }

            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<PhotoGroup> photoGroups = new ArrayList<>();
        int groupId = 0;
        for (Map.Entry<PhotoEntity, List<PhotoEntity>> entry : photoGroup.entrySet()) {
            List<PhotoEntity> photos = photoGroup.get(entry.getKey());
            for (int i = 0; i < photos.size(); i++) {
                PhotoEntity entity1 = photos.get(i);
                if (entity1.selected) {
                    continue;
                }
                ArrayList<PhotoEntity> duplicatePhotos = new ArrayList<>();
                duplicatePhotos.add(entity1);
                // Each unselected photo anchors a group and pulls in later unselected photos
                // within one bit of it, first by dateTaken, otherwise by width. Matching is
                // against the anchor only: if A-B is 1 bit, A-C is 5 and B-C is 0, A takes B, and
                // C is left alone and dropped.
                for (int j = i + 1; j < photos.size(); j++) {
                    PhotoEntity entity2 = photos.get(j);
                    if (!entity2.selected && ImageHasher.hammingDistance(entity1.dateTaken, entity2.dateTaken) < 2) {
                        duplicatePhotos.add(entity2);
                        entity2.selected = true;//标记为已加入到重复组中
                    }else if (!entity2.selected && ImageHasher.hammingDistance(entity1.width, entity2.width) < 2) {
                        duplicatePhotos.add(entity2);
                        entity2.selected = true;//标记为已加入到重复组中
                    }
                }
                // A lone anchor is not reported.
                if (duplicatePhotos.size() < 2) {
                    continue;
                }
                //找到后展示给用户
                Collections.sort(duplicatePhotos, Collections.reverseOrder());

                long totalSize = 0;
                for (PhotoEntity entity : duplicatePhotos) {
                    // similarity holds the group index, tying each photo to its group.
                    entity.similarity = groupId;
                    totalSize += entity.size;
                }
                // After the reverse-order sort, the first photo is pre-checked and is the one
                // marked as not a duplicate candidate.
                duplicatePhotos.get(0).checked = true;//同组中排在首位的默认选中
                duplicatePhotos.get(0).isDuplicateCandidate = false;
                // repeatNum counts every photo in a group, the pre-checked one included, and
                // repeatSize sums all of their sizes.
                repeatNum += duplicatePhotos.size();
                repeatSize += totalSize;
                PhotoGroup photoGroup1 = new PhotoGroup();
                photoGroup1.setGroupId(groupId);
                photoGroup1.setPhotos(duplicatePhotos);
                photoGroup1.setTotalSize(totalSize);
                // modifiedTime is stored in seconds, so it is scaled back to milliseconds for the
                // tag.
                photoGroup1.setTag(sdf.format(new Date(duplicatePhotos.get(0).modifiedTime * 1000L)));
                photoGroups.add(photoGroup1);
                groupId++;
                // Each group is posted as soon as it forms, so listeners can show it before the
                // scan ends.
                PhotoItemHolder photoItem = new PhotoItemHolder();
                photoItem.setItem(photoGroup1);
                //出现相似图片组，实时显示到UI中
                EventBus.getDefault().post(photoItem);
            }
        }
        // The final result is posted after all buckets and lists the groups in creation order.
        SimilarScanResult scanResult = new SimilarScanResult();
        scanResult.setPhotos(photoGroups);
        scanResult.setCount(repeatNum);
        scanResult.setTotalSize(repeatSize);
        EventBus.getDefault().post(scanResult);
    }

    @NonNull
    @Override
    public Result doWork() {
        long time = System.currentTimeMillis();
        groupSimilarPhotos();
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();

    }


}
