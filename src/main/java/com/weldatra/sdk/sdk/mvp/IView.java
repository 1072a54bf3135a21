/*
 * Empty marker that the contracts' View interfaces extend.
 */
package com.weldatra.sdk.sdk.mvp;

public interface IView {
}
