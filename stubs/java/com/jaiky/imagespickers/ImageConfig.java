// Stand-in for the jaiky image picker (com.jaiky.imagespickers, not served): the picker's settings.
// The title colours belong to the library's own picking screen; this stand-in picks through
// Android's chooser, which has its own look.
package com.jaiky.imagespickers;

import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageConfig {

    final ImageLoader loader;
    boolean multiSelect;
    int maxSize = 9;
    ArrayList<String> pathList = new ArrayList<>();
    String filePath = "/temp";
    boolean showCamera;
    int requestCode;
    int aspectX, aspectY, outputX, outputY;
    private ContainerAdapter containerAdapter;

    private ImageConfig(ImageLoader loader) {
        this.loader = loader;
    }

    public ImageLoader getImageLoader() {
        return loader;
    }

    public ContainerAdapter getContainerAdapter() {
        return containerAdapter;
    }

    /** Shows the chosen images in a row of the caller's layout. */
    public static class ContainerAdapter {
        private final LinearLayout container;
        private final int rowImageCount;

        ContainerAdapter(LinearLayout container, int rowImageCount) {
            this.container = container;
            this.rowImageCount = rowImageCount;
        }

        public void refreshData(List<String> paths, ImageLoader loader) {
            container.removeAllViews();
            int size = container.getResources().getDisplayMetrics().widthPixels / rowImageCount;
            for (String path : paths) {
                ImageView image = new ImageView(container.getContext());
                container.addView(image, new LinearLayout.LayoutParams(size, size));
                loader.displayImage(container.getContext(), path, image);
            }
        }
    }

    public static class Builder {
        private final ImageConfig config;

        public Builder(ImageLoader loader) {
            config = new ImageConfig(loader);
        }

        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder mutiSelect() {
            config.multiSelect = true;
            return this;
        }

        public Builder singleSelect() {
            config.multiSelect = false;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /**
         * The isDelete flag is ignored in this stub, so the thumbnails that refreshData lays out
         * offer no way to remove a picked image.
         */
        public Builder setContainer(LinearLayout container, int rowImageCount, boolean isDelete) {
            config.containerAdapter = new ContainerAdapter(container, rowImageCount);
            return this;
        }

        public Builder pathList(ArrayList<String> pathList) {
            config.pathList = pathList;
            return this;
        }

        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public Builder showCamera() {
            config.showCamera = true;
            return this;
        }

        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder requestCode(int requestCode) {
            config.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
