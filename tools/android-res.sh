#!/bin/bash
# Android resource step of the Maven build; pom.xml runs it in generate-sources.
#  1. unpacks the AARs that Maven resolved (lists written by dependency:build-classpath),
#     fixes what Debian's aapt 1 cannot read in them (<id name=".."/> -> <item type="id" .../>),
#     and copies each AAR's classes.jar (+ libs/*.jar) into target/classes
#     (test-scope AARs into target/test-classes): Maven itself never puts an AAR on a classpath;
#  2. runs aapt over src/main/res + every AAR's res/ (app first, then AARs in Maven's order,
#     first definition wins, --auto-add-overlay):
#     R.java for the namespace, for the extra packages and for each AAR package whose R.txt
#     is non-empty -> target/generated-sources/r; compiled resources -> target/aapt/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
# Usage: android-res.sh BASEDIR BUILDDIR NAMESPACE APPLICATION_ID EXTRA_PKGS MAIN_AAR_LIST TEST_AAR_LIST
set -euo pipefail

base=$1 out=$2 namespace=$3 appid=$4 extra=$5 mainlist=$6 testlist=$7
aapt=${AAPT:-aapt}
fwres=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v "$aapt" >/dev/null || [ ! -f "$fwres" ] || ! command -v unzip >/dev/null; then
  echo "android-res.sh: needs Debian's aapt, android-framework-res and unzip:" \
       "apt-get install aapt android-framework-res unzip" >&2
  exit 1
fi

res=$base/src/main/res
manifest=$base/src/main/AndroidManifest.xml
assets=$base/src/main/assets
work=$out/aapt
gen=$out/generated-sources/r
classes=$out/classes
testclasses=$out/test-classes
testconfig=$testclasses/com/android/tools/test_config.properties

# Skip all work when nothing that goes in has changed since the last run.
sum=$({ echo "$namespace $appid $extra $fwres"; cat "$mainlist" "$testlist" "$0" 2>/dev/null || true
        { find "$res" "$manifest" "$assets" -type f -printf '%P %s %T@\n' 2>/dev/null || true; } | sort
      } | sha1sum)
first_class=$(head -1 "$work/main-classes.lst" 2>/dev/null || true)
if [ -f "$work/inputs.sha1" ] && [ "$(cat "$work/inputs.sha1")" = "$sum" ] \
   && [ -f "$work/resources.ap_" ] && [ -f "$testconfig" ] && [ -d "$gen" ] \
   && { [ -z "$first_class" ] || [ -f "$classes/$first_class" ]; }; then
  echo "android-res.sh: up to date"
  exit 0
fi

# Remove the AAR classes a previous run copied (the AAR set may have changed).
for kind in main test; do
  dest=$classes; [ $kind = test ] && dest=$testclasses
  if [ -f "$work/$kind-classes.lst" ] && [ -d "$dest" ]; then
    (cd "$dest" && xargs -d '\n' rm -f < "$work/$kind-classes.lst")
  fi
done
rm -rf "$work" "$gen"
mkdir -p "$work/aar" "$gen" "$classes" "$testclasses" "$(dirname "$testconfig")"

resargs=() assetargs=() pkgs=()
[ -d "$res" ] && resargs+=(-S "$res")
[ -d "$assets" ] && assetargs+=(-A "$assets")

# unpack KIND LISTFILE DEST: unpack each AAR of the list, copy its classes into DEST
unpack() {
  local kind=$1 list=$2 dest=$3 aars aar d j pkg entries excl
  [ -s "$list" ] || return 0
  IFS=: read -r -a aars < "$list" || true
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    d=$work/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      entries=$(unzip -Z1 "$j" 2>/dev/null || true)   # empty for an empty jar
      [ -n "$entries" ] || continue
      excl=(); grep -q '^META-INF/' <<<"$entries" && excl=(-x 'META-INF/*')
      # exit code 11 = nothing left to extract once META-INF/ is excluded
      unzip -qq -o "$j" "${excl[@]}" -d "$dest" || [ $? -eq 11 ]
      grep -v -e '^META-INF/' -e '/$' <<<"$entries" >> "$work/$kind-classes.lst" || true
    done
    [ $kind = main ] || continue
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      resargs+=(-S "$d/res")
    fi
    [ -d "$d/assets" ] && assetargs+=(-A "$d/assets")
    if [ -s "$d/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && pkgs+=("$pkg")
    fi
  done
}
unpack main "$mainlist" "$classes"
unpack test "$testlist" "$testclasses"

# Manifest as Gradle would merge it: package = applicationId, ".Foo" class names made absolute
# against the namespace. The resource table then carries the applicationId (as on a device), so
# getIdentifier(name, type, context.getPackageName()) works; R.java goes to --custom-package.
mkdir -p "$work/manifest"
sed -E -e "s#(android:(name|targetActivity|backupAgent|manageSpaceActivity|parentActivityName)=\")\.#\1$namespace.#g" \
       -e "0,/package=\"[^\"]*\"/s##package=\"$appid\"#" "$manifest" > "$work/manifest/AndroidManifest.xml"

allpkgs=$(printf '%s\n' ${extra//:/ } "${pkgs[@]}" | { grep -v -x -e "$namespace" -e '' || true; } | sort -u | paste -sd: -)
extraargs=()
[ -n "$allpkgs" ] && extraargs+=(--extra-packages "$allpkgs")
"$aapt" package -f -m --auto-add-overlay \
  -M "$work/manifest/AndroidManifest.xml" -I "$fwres" \
  "${resargs[@]}" "${assetargs[@]}" \
  --custom-package "$namespace" "${extraargs[@]}" \
  -J "$gen" -F "$work/resources.ap_"

cat > "$testconfig" <<EOF
android_merged_manifest=$work/manifest/AndroidManifest.xml
android_resource_apk=$work/resources.ap_
android_custom_package=$namespace
EOF
echo "$sum" > "$work/inputs.sha1"
echo "android-res.sh: R.java for $namespace + $(echo "$allpkgs" | tr : "\n" | grep -c .) more packages; $work/resources.ap_"
