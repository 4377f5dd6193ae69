#!/usr/bin/env bash
# Unpacks the AAR and apklib libraries and makes R.java and target/resources.ap_ with Debian's aapt.
set -e
T=target
mkdir -p $T/aar/monitor $T/aar/rangebar $T/ptr $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
unzip -o -q $T/aar/monitor.aar classes.jar -d $T/aar/monitor
unzip -o -q $T/aar/rangebar.aar -d $T/aar/rangebar
(cd $T/classes && unzip -o -q ../aar/rangebar/classes.jar -x 'META-INF/*')
unzip -o -q $T/aar/ptr.apklib -d $T/ptr
aapt package -f -m --auto-add-overlay --extra-packages com.edmodo.rangebar:com.handmark.pulltorefresh.library \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -S $T/aar/rangebar/res -S $T/ptr/res \
  -I "$1" -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
