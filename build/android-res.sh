#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin at generate-sources):
# unpacks the AAR dependencies onto the class paths, runs Debian's aapt over the app and library resources
# (R.java for the app and every library package, a resource APK) and writes Robolectric's test_config.properties.
set -euo pipefail
exec </dev/null
cd "$(dirname "$0")/.."
t=target fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar/x $t/generated-sources/r
mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
unpack() { # aar, class dir
  local d=$t/aar/x/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' '*module-info.class'
  done
  [ "$2" = $t/classes ] || return 0
  if [ -d "$d/res" ]; then # aapt1 reads neither aapt2's <id/> shorthand nor a format on android: attrs
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#' {} +
    res+=(-S "$d/res")
  fi
  local p; p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # a library gets its own R when it has resources (androidx.cardview keeps the checked-in R.java)
  if { [ -s "$d/R.txt" ] || [ -d "$d/res" ]; } && [ "$p" != androidx.cardview ]; then pkgs+=("$p"); fi
  return 0
}
for a in $t/aar/main/*.aar; do unpack "$a" $t/classes; done
for a in $t/aar/test/*.aar; do [ -f "$t/aar/main/$(basename "$a")" ] || unpack "$a" $t/test-classes; done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.example.cny | paste -sd:)
aapt package -f -m --no-crunch --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I $fw -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
b=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$b/src/main/AndroidManifest.xml
android_merged_resources=$b/src/main/res
android_merged_assets=$b/src/main/assets
android_resource_apk=$b/$t/resources.ap_
android_custom_package=com.example.cny
P
