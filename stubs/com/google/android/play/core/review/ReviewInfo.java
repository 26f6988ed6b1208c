// Stand-in for Play in-app review's ReviewInfo: not the real library, which no registry here serves.
package com.google.android.play.core.review;

public class ReviewInfo {
}
