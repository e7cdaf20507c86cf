package com.fenterex.kaka.activity.publish;

/**
 * 发布货源（发布页第一项）：与PublishGoodsForCarActivity是同一个页面。
 */
public class PublishGoodsActivity extends PublishGoodsForCarActivity {
}
