#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): puts the AARs' classes on the class paths, merges
# the app's and the AARs' resources with Debian's aapt into target/resources.ap_ plus the
# libraries' R classes, and writes Robolectric's test_config.properties.
set -euo pipefail
T="$1/target"; APP="$1/src/main"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-res" "$T/generated-sources/aapt"
for a in "$T"/aars/*/*.aar; do  # maven-dependency-plugin copied them here
  [ -d "${a%.aar}" ] || unzip -qo "$a" -d "${a%.aar}"
done
for scope in main test; do
  out=$([ $scope = main ] && echo "$T/classes" || echo "$T/test-classes")
  for d in "$T"/aars/$scope/*/; do
    [ -f "$d/.unpacked" ] && continue
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/MANIFEST.MF'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    touch "$d/.unpacked"
  done
done
res=(-S "$APP/res"); pkgs=()
for d in "$T"/aars/main/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ]; then
    rm -rf "$T/aar-res/$n"; cp -r "$d/res" "$T/aar-res/$n"
    find "$T/aar-res/$n" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' -e '/android:lStar/d' {} +
    res+=(-S "$T/aar-res/$n")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$APP/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/aapt" \
  --extra-packages "$extra" -F "$T/resources.ap_"
# The app's own R.java (fixed ids, pinned by res/values/public.xml) stays the given one.
rm -f "$T/generated-sources/aapt/com/evvenex/app/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$APP/AndroidManifest.xml
android_custom_package=com.evvenex.app
P
