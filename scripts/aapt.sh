#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, links the app's resources with aapt 1 into R.java
# and target/resources.ap_, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
rm -rf $T/classes/META-INF/services && mkdir -p $T/classes/META-INF/services
res_args=() pkgs=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  unzip -q -o "$a" -d $T/aar/$n
  if [ -f $T/aar/$n/classes.jar ]; then
    unzip -qq -o $T/aar/$n/classes.jar -d $T/classes -x 'META-INF/services/*' 2>/dev/null
    # Several AARs name the same service file (ACRA's plugins): join their lines, don't overwrite.
    for s in $(unzip -Z1 $T/aar/$n/classes.jar 'META-INF/services/*' 2>/dev/null | grep -v '/$'); do
      unzip -p $T/aar/$n/classes.jar "$s" >> $T/classes/$s; echo >> $T/classes/$s
    done
  fi
  if [ -d $T/aar/$n/res ] && [ -n "$(ls -A $T/aar/$n/res)" ]; then
    find $T/aar/$n/res -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res_args+=(-S $T/aar/$n/res)
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$n/AndroidManifest.xml | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets -I $FW --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cydero.pro
P
