#!/bin/sh
# Puts the classes of each AAR dependency into target/classes and generates R with Debian's aapt2
# from src/main/res and the resources of the AARs (the androidx ones clash with the support library's).
# aapt2, not aapt: app/ids/DrawableIds holds attr ids of type 0x02, which res/values/public_*.xml
# pins; aapt (1) only numbers attrs as type 0x01.
set -e
T=target
rm -rf $T/aar-x $T/res-flat
mkdir -p $T/aar-x $T/res-flat $T/classes $T/generated-sources/r
RES=""
PKGS=""
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes || :
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes || :; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  PKGS="$PKGS:$p"
  case $p in androidx.*) ;; *) if [ -d "$d/res" ]; then
    aapt2 compile --dir "$d/res" -o "$T/res-flat/$(basename "$d").zip"
    RES="$RES -R $T/res-flat/$(basename "$d").zip"
  fi ;; esac
done
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
aapt2 link -o $T/resources.ap_ --manifest src/main/AndroidManifest.xml --auto-add-overlay $RES $T/res-flat/app.zip \
  --extra-packages "${PKGS#:}" -I /usr/share/android-framework-res/framework-res.apk \
  --java $T/generated-sources/r
mkdir -p $T/test-classes/com/android/tools
B=$(pwd)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=net.braletor.ott.sk\n' \
  "$B/$T/resources.ap_" "$B/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
