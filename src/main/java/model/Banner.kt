package model

/** The kinds of BannerPopup: the device-state banners and the account (KYC) banners. */
abstract class Banner
