/*
 * Image loader for the picture-selector library, backed by Glide and used as one shared instance.
 * loadImage, loadFolderImage and loadGridImage each first ask ImageLoaderUtils.assertValidRequest
 * and return without loading when the context is an Activity that is finishing or destroyed. They
 * then swallow any exception Glide throws, so a failed load never reaches the caller.
 */
package com.prisato.game.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.prisato.game.R;

public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {

    }

    /**
     * Double-checked lazy creation under the class lock; later calls return the same engine.
     */
    public static GlideEngine createGlideEngine() {
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param url       资源url
     * @param imageView 显示图片控件
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        try {
            // Shows the launcher icon while the image loads.
            Glide.with(context).load(url).placeholder(R.mipmap.ic_launcher).into(imageView);
        }catch (Exception e){

        }

    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param url       资源url
     * @param imageView 显示图片控件
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
    }


    /**
     * 加载相册目录
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 相册封面
     */
    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        try {
            // Folder covers load at Glide's default sizing with no placeholder.
            Glide.with(context).load(url)
                    .into(imageView);
        }catch (Exception e){

        }

    }

    /**
     * 加载gif
     *
     * @param context   上下文
     * @param url       资源url
     * @param imageView 显示图片控件
     */
    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {

    }

    /**
     * 加载网格图片
     *
     * @param context   上下文
     * @param url       资源url
     * @param imageView 显示图片控件
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        try {
            // Grid cells decode at 200 by 200 pixels and center-crop to fill the cell, which keeps
            // thumbnail memory small; the launcher icon stands in until the image arrives.
            Glide.with(context)
                    .load(url)
                    .override(200, 200)
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .into(imageView);
        }catch (Exception e){

        }

    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {

    }


}
