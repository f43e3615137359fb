/*
 * Opens a job's detail from its jobid extra, checks the fields shown, and follows its links. The
 * consult button dials a tel: URI, the company link opens the company screen with comId, and a
 * company picture opens the zoomable picture screen with its url. A second test checks that an
 * unknown job id gives a toast and leaves the title empty.
 */
package com.norvelin.weijianzhi.mainhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.TestSupport;
import com.norvelin.weijianzhi.activity.picActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A part-time job's detail, its company, and the company's pictures opened to zoom. */
@RunWith(RobolectricTestRunner.class)
public class PositionDetailsActivityTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheJobThenItsCompanyWhosePictureOpensToZoom() {
		Activity job = Robolectric.buildActivity(PositionDetailsActivity.class, new Intent().putExtra("jobid", "1")).setup().get();
		// The detail loads later, so the test waits for the title to be filled before reading any
		// field.
		TestSupport.waitFor(() -> !text(job, R.id.title).isEmpty());
		assertEquals("周末门店服务员", text(job, R.id.title));
		assertEquals("120/天", text(job, R.id.yuan_tian));
		assertEquals("广州示例餐饮有限公司", text(job, R.id.com_name));
		// The rating is a float, so it is compared within 0.01.
		assertEquals(4.5f, ((RatingBar) job.findViewById(R.id.credit)).getRating(), 0.01f);
		job.findViewById(R.id.consult).performClick();
		// The consult click starts an intent whose data is the contact number as a tel: URI.
		assertEquals("tel:10000000000", shadowOf(job).getNextStartedActivity().getDataString());

		job.findViewById(R.id.compamy_info).performClick();
		Intent company = shadowOf(job).getNextStartedActivity();
		assertEquals("1", company.getStringExtra("comId"));
		Activity info = Robolectric.buildActivity(CompanyInfoActivity.class, company).setup().get();
		TestSupport.waitFor(() -> !text(info, R.id.com_name).isEmpty());
		assertEquals("联系方式:\t\t02000000000", text(info, R.id.contact_number));
		info.findViewById(R.id.image_two).performClick();
		Intent picture = shadowOf(info).getNextStartedActivity();
		// image_two opens the company's second picture, and the url extra carries that picture's
		// path.
		assertEquals("company/1-2.png", picture.getStringExtra("url"));

		Activity pic = Robolectric.buildActivity(picActivity.class, picture).setup().get();
		ImageView image = (ImageView) pic.findViewById(R.id.url_image);
		// PhotoView's attacher draws through a matrix, which is how it zooms.
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
		// The picture arrives later, so the test waits until a drawable is set.
		TestSupport.waitFor(() -> image.getDrawable() != null);
	}

	@Test
	public void anUnknownJobIsRefused() {
		Activity job = Robolectric.buildActivity(PositionDetailsActivity.class, new Intent().putExtra("jobid", "999")).setup().get();
		TestSupport.waitFor(() -> "职位不存在".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown id leaves the title at its empty initial text.
		assertEquals("", text(job, R.id.title));
	}
}
