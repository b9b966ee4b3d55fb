package com.velretec.valleza.emulator;
public class ActivityEmulator { public static boolean instanceStateSaved = false; }
