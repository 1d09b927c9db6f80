#!/usr/bin/env bash
# Unpacks the AARs copied to target/deps, merges their classes and the plain jars into
# target/android-libs.jar (the main build's system dependency) and readies their res for aapt 1.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aars merged && mkdir -p aars merged
for f in deps/*.aar; do
  name=$(basename "$f" .aar)
  mkdir -p "aars/$name" && unzip -qo "$f" -d "aars/$name"
  for j in "aars/$name"/classes.jar "aars/$name"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d merged -x 'META-INF/*'; fi
  done
  # aapt 1 rejects the short form <id name="x"/>
  if [ -d "aars/$name/res" ]; then
    grep -rl '<id name=' "aars/$name/res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
  fi
done
for f in deps/*.jar; do unzip -qo "$f" -d merged -x 'META-INF/*'; done
rm -f android-libs.jar && (cd merged && jar cf ../android-libs.jar .)
echo "android-libs.jar: $(unzip -l android-libs.jar | tail -1)"
