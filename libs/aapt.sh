#!/usr/bin/env bash
# Makes R for the app and every library package, and the resources file that Robolectric
# reads, with Debian's aapt. Usage: aapt.sh OUT_DIR (R sources in OUT_DIR/r, OUT_DIR/app.ap_).
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
out="$1"; mkdir -p "$out/r"
args=(); pkgs=()
for d in "$root"/libs/target/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# packages whose code reads R without importing it
pkgs+=(debugger richpush.template inapp com.moe.pushlibrary)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$out/r" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -A "$root/src/main/assets" --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/app.ap_"
