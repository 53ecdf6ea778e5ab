package cn.qqtheme.framework.multiplepicker;

public final class R {
}
