package com.evdeza.papa.utils;

import android.support.v4.content.FileProvider;

/**
 * 供Bugly使用的FileProvider
 */
public class BuglyFileProvider extends FileProvider {
}
