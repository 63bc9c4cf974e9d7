/*
 * Abstract fragment base that makes each subclass implement saveToGallery.
 */
package com.zenvora.prospect.fragment;

import com.chen.library.fragment.BaseFragment;

/**
 * Base of the chart fragments that can save their chart as an image.
 */
public abstract class DemoBase extends BaseFragment {

    protected abstract void saveToGallery();
}
