/*
 * Empty model class with no fields or methods.
 */
package com.iflytek.detection.model;

public class FaceCollectionModel {
}
