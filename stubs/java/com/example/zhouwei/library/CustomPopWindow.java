// Stand-in for CustomPopwindow (com.example.zhouwei.library, not served): the app only types an unused field with it.
package com.example.zhouwei.library;

public class CustomPopWindow {
}
