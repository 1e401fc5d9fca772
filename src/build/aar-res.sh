#!/bin/sh
# Runs in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aar/*.aar (main) and target/aar-test/*.aar (test).
# 1. unpacks each AAR and puts its classes.jar into target/classes (test AARs: target/test-classes);
# 2. runs aapt over the app's and the main AARs' res/, writing R.java files (app + one per
#    library package) and the resources apk that Robolectric loads (see test_config.properties).
set -eu
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/tmp
for a in $T/aar/*.aar $T/aar-test/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  case $a in $T/aar-test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  unzip -qo "$d/classes.jar" -d $out
done

res="" pkgs=""
for m in $T/aar/*/AndroidManifest.xml; do
  d=${m%/AndroidManifest.xml}
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1)
  pkgs="$pkgs${pkgs:+:}$p"
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/goodapp.ap_
