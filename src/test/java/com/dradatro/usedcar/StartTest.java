package com.dradatro.usedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradatro.usedcar.application.CarApplication;

import org.junit.Test;

public class StartTest extends AppTestBase {
	@Test
	public void startsOnTheValuationTab() {
		assertTrue(activity.getApplication() instanceof CarApplication);
		assertTrue(shown("pingGufragment"));
		assertEquals("二手车估值", text(R.id.home_page_title));
		assertTrue(view(R.id.btn_pinggu).isSelected());
		assertTrue(view(R.id.tv_pinggu).isSelected());
		assertFalse(view(R.id.btn_yuping).isSelected());
		assertFalse(view(R.id.btn_about).isSelected());
	}
}
